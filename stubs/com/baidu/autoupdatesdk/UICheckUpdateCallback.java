// Stand-in for the Baidu autoupdate SDK's UICheckUpdateCallback: told when a UI update check ends.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onNoUpdateFound();

    void onCheckComplete();
}

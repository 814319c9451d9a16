/*
 * Shows the service-guide menu as two grids of icons with labels. A tap records a service type id,
 * a name and a catalog type in the application's shared orderInfo, then opens ItemListActivity_Cx.
 * The Intent carries no extras, so that shared object is the only place the choice is passed on.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BanshiZhinanActivity_Cx extends BaseActivity {
    private GridView         gridview_1;
    private GridView         gridview_2;

    private String[]         itemNames_1;
    private String[]         itemNames_2;

    private int[]            itemIconIds_1;
    private int[]            itemIconIds_2;

    /**
     * Fills the label and icon arrays before onCreate runs. The two arrays in each pair must line
     * up index by index, since getApplyData walks the names and reads the icon at the same index;
     * an icon array shorter than its names throws.
     */
    public BanshiZhinanActivity_Cx() {
        super();
        itemNames_1 = new String[] { "证件申请\n指南","补贴申请\n指南", "服务申请\n指南"};
        itemNames_2 = new String[] { "事务受理","问题解答"};

        itemIconIds_1 = new int[] { R.drawable.zhengjian_shenqing,R.drawable.butie_shenqing, R.drawable.fuwu_shenqing};
        itemIconIds_2 = new int[] { R.drawable.shiwu_shouli,R.drawable.wenti_jieda};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banshi_zhinan);
        inittopview();
        setTitleText("办事指南");
        gridview_1 = (GridView) findViewById(R.id.gvPolicyCases_1);
        gridview_2 = (GridView) findViewById(R.id.gvPolicyCases_2);

        // The keys "picture" and "title" are bound to ItemImage and ItemText in item_policy, in
        // that order.
        SimpleAdapter saImageItems = new SimpleAdapter(this, getApplyData(itemIconIds_1, itemNames_1),
                R.layout.item_policy, new String[] {"picture","title"}, new int[] {R.id.ItemImage,
                R.id.ItemText});
        gridview_1.setAdapter(saImageItems);

        SimpleAdapter saImageItems_2 = new SimpleAdapter(this, getApplyData(itemIconIds_2, itemNames_2),
                R.layout.item_policy, new String[] {"picture","title"}, new int[] {R.id.ItemImage,
                R.id.ItemText});
        gridview_2.setAdapter(saImageItems_2);

        /**
         * 申请指南点击事件
         */
        gridview_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of itemNames_1: 0 gives id 62, 1 gives 63 and 2 gives
                // 64, all with catalog type 2. Any other position does nothing.
                switch(position){
                    case 0:
                        startItemListActivity(62,"证件申请指南",2);
                        break;
                    case 1:
                        startItemListActivity(63,"补贴申请指南",2);
                        break;
                    case 2:
                        startItemListActivity(64,"服务申请指南",2);
                        break;
                }

            }
        });

        /**
         * 事务受理点击事件
         */
        gridview_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives id 65 and position 1 gives id 66, again with catalog type 2.
                switch(position){
                    case 0:
                        startItemListActivity(65,"服务受理",2);
                        break;
                    case 1:
                        startItemListActivity(66,"问题解答",2);
                        break;
                }
            }
        });


    }

    /**
     * Builds one map per label, holding the icon resource id under "picture" and the text under
     * "title", for SimpleAdapter.
     */
    private List<Map<String, Object>> getApplyData(int[] itemIconIds, String[] itemNames) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < itemNames.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("picture", itemIconIds[i]);
            map.put("title", itemNames[i]);
            list.add(map);
        }
        return list;
    }

    /**
     * The three values are written into the shared orderInfo before the next screen starts. The
     * target activity is set with the application context.
     */
    private void startItemListActivity(int serviceTypeId,String serviceTypeName,int cataType){
        sunHomeApplication.orderInfo.setServiceTypeId(serviceTypeId);
        sunHomeApplication.orderInfo.setServiceTypeName(serviceTypeName);
        sunHomeApplication.orderInfo.setCataType(cataType);
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ItemListActivity_Cx.class);
        startActivity(intent);
    }
}

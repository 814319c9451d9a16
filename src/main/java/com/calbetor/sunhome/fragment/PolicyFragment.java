/*
 * Builds a grid menu of eight service categories and opens a category's second-level screen when a
 * cell is tapped. Each category is described by a group of static parallel arrays: a title, item
 * names, item icon ids, a request path format and item ids. onCreateView turns caseNames and
 * caseIconId into the grid's rows. The click listener maps the tapped position to one category
 * group and passes it to goSecondClass. goSecondClass packs that group into Intent extras and
 * starts the chosen activity.
 */
package com.calbetor.sunhome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.calbetor.sunhome.AffairsGuidActivity;
import com.calbetor.sunhome.EducationActivity;
import com.calbetor.sunhome.HealthTrainActivity;
import com.calbetor.sunhome.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PolicyFragment extends Fragment {
    /**
     * Grid cells appear in this order, and the click switch picks a category by the same index, so
     * reordering these names means reordering the switch cases to match.
     */
    private static String[] caseNames = {"办事指南", "宣传资料", "辅具服务", "文体活动", "生活服务", "创意天地", "康复训练", "咨询服务"};
    /**
     * Parallel to caseNames: the icon at index i is drawn in the cell labelled caseNames[i].
     */
    private static int[] caseIconId = {R.drawable.banshizhinan, R.drawable.xuanchuanziliao, R.drawable.fujufuwu, R.drawable.wentiyule,
            R.drawable.shenghuofuwu, R.drawable.chuangyitiandi, R.drawable.kangfuxunlian, R.drawable.zhinan_zixunfuwu};

    /**
     * Each category below keeps its names, icon ids and ids arrays the same length and in the same
     * order. The item at index i of one array belongs with index i of the others, for example 证件申请
     * with zhengjianshenqing and 62.
     */
    private static String guidTitle = "办事指南";
    private static String[] guidNames = {"证件申请", "补贴申请", "服务申请", "事务受理", "常见问题"};
    private static int[] guidIconIds = {R.drawable.zhengjianshenqing, R.drawable.butieshenqing, R.drawable.fuwushenqing, R.drawable.shiwushoulidian, R.drawable.changjianwentiwenda};
    /**
     * Passed on unformatted; this fragment never fills in the %d placeholder, so whatever receives
     * the intent does that.
     */
    private static String guidRequestFormat = "/interface/do_video/catid/%d/state/";
    private static int[] guidIds = {62, 63, 64, 65, 66};

    private static String xuanchuanTitle = "宣传资料";
    private static String[] xuanchuanNames = {"自强不息", "残疾人报"};
    private static int[] xuanchuanIconIds = {R.drawable.ziqiangbuxi, R.drawable.canjirenbao};
    private static String xuanchuanRequestFormat = "/interface/do_video/catid/%s/state/";
    private static int[] xuanchuanIds = {32, 33};

    private static String lifeTitle = "生活服务";
    private static String[] lifeNames = {"盲人电影", "有声读物", "多媒体库", "无障碍地图信息"};
    private static int[] lifeIconIds = {R.drawable.mangrendianying, R.drawable.youshengduwu, R.drawable.duomeitiku, R.drawable.dilixinxi};
    private static String lifeRequestFormat = "/interface/do_video/catid/%d/state/";
    private static int[] lifeIds = {42, 43, 44, 45};

    private static String wentiTitle = "文体活动";
    private static String[] wentiNames = {"活动预告", "文化团队"};
    private static int[] wentiIconIds = {R.drawable.huodongyugao, R.drawable.wenhuatuandui};
    private static String wentiRequestFormat = "/interface/do_video/catid/%d/state/";
    private static int[] wentiIds = {37, 38};

    private static String healthTrainTitle = "康复训练";
    private static String[] healthTrainNames = {"视力康复", "言语康复", "智力康复", "肢体康复"};
    private static int[] healthTrainIconIds = {R.drawable.shilikangfu, R.drawable.yanyukangfu, R.drawable.zhilikangfu, R.drawable.zhitikangfu};
    /**
     * Unlike the do_video formats above, this path has no trailing "/state/" segment.
     */
    private static String healthTrainRequestFormat = "/interface/do_kangfu/catid/%d";
    private static int[] healthTrainIds = {22, 23, 24, 25};

    private static String eduTitle = "教育就业";
    private static String[] eduNames = {"培训服务", "就业服务"};
    private static int[] eduIconIds = {R.drawable.zhengjianshenqing, R.drawable.butieshenqing};
    private static String eduRequestFormat = "/interface/do_fujuclass/catid/%d";
    private static int[] eduIds = {26, 27};

    private static String auxTitle = "辅具服务";
    private static String[] auxNames = {"辅具维修", "辅具商城"};
    private static int[] auxIconIds = {R.drawable.fujuweixiu, R.drawable.fujushangcheng};
    private static String auxRequestFormat = "/interface/do_fujuclass/catid/%d";
    private static int[] auxIds = {28, 31};

    private static String chuangyiTitle = "创意天地";
    private static String[] chuangyiNames = {"作品展示", "爱心义卖"};
    private static int[] chuangyiIconIds = {R.drawable.zuopinzhanshi, R.drawable.aixinyimai};
    private static String chuangyiRequestFormat = "/interface/do_fujuclass/catid/%d";
    private static int[] chuangyiIds = {34, 35};

    private static String zixunfuwuTitle = "咨询服务";
    private static String[] zixunfuwuNames = {"健康咨询", "心理咨询", "精神咨询", "法律咨询"};
    private static int[] zixunfuwuIconIds = {R.drawable.zixunfuwu_jiankangzixun, R.drawable.zixunfuwu_xinlizixun, R.drawable.zixunfuwu_jingshenzixun, R.drawable.zixunfuwu_falvzixun};
    private static String zixunfuwuRequestFormat = "/interface/do_zixun/catid/%d";
    private static int[] zixunfuwuIds = {84, 12, 85, 93};

    /**
     * Set in onCreateView; stays null until the view has been created.
     */
    private GridView gridview = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the host attaches it to
        // the container itself.
        View rootView = inflater.inflate(R.layout.policyfragment, container, false);
        gridview = (GridView) rootView.findViewById(R.id.gvPolicyCases);

        //生成动态数组，并且转载数据
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<>();
        // Indexes caseIconId with the same i, so caseIconId must be at least as long as caseNames
        // or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < caseNames.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            // These keys must match the "from" array given to the SimpleAdapter below, which
            // copies each value into the view with the matching id in item_policy.
            map.put("ItemImage", caseIconId[i]);
            map.put("ItemText", caseNames[i]);
            lstImageItem.add(map);
        }
        //生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = new SimpleAdapter(getActivity(),
                lstImageItem, // 数据源 
                R.layout.item_policy, //显示布局
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.ItemImage, R.id.ItemText});
        //添加并且显示
        gridview.setAdapter(saImageItems);
        //添加消息处理
        gridview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the cell's index in lstImageItem, which follows caseNames. For
                // example, tapping the third cell gives position 2, i.e. 辅具服务, which opens
                // EducationActivity with auxIds {28, 31}. A position with no matching case does
                // nothing.
                switch (position) {
                    case 0: // 办事指南
                        goSecondClass(AffairsGuidActivity.class, guidTitle, guidNames, guidIconIds, guidRequestFormat, guidIds);
                        break;
                    case 1: // 宣传资料
                        goSecondClass(AffairsGuidActivity.class, xuanchuanTitle, xuanchuanNames, xuanchuanIconIds, xuanchuanRequestFormat, xuanchuanIds);
                        break;
                    case 2: // 辅具服务
                        goSecondClass(EducationActivity.class, auxTitle, auxNames, auxIconIds, auxRequestFormat, auxIds);
                        break;
                    case 3: // 文体活动
                        goSecondClass(AffairsGuidActivity.class, wentiTitle, wentiNames, wentiIconIds, wentiRequestFormat, wentiIds);
                        break;
                    case 4: // 生活服务
                        goSecondClass(AffairsGuidActivity.class, lifeTitle, lifeNames, lifeIconIds, lifeRequestFormat, lifeIds);
                        break;
                    case 5: // 创意天地
                        goSecondClass(EducationActivity.class, chuangyiTitle, chuangyiNames, chuangyiIconIds, chuangyiRequestFormat, chuangyiIds);
                        break;
                    case 6: // 康复训练
                        // Rehabilitation is the only category that opens HealthTrainActivity.
                        goSecondClass(HealthTrainActivity.class, healthTrainTitle, healthTrainNames, healthTrainIconIds, healthTrainRequestFormat, healthTrainIds);
                        break;
                    case 7: // 咨询服务
                        goSecondClass(EducationActivity.class, zixunfuwuTitle, zixunfuwuNames, zixunfuwuIconIds, zixunfuwuRequestFormat, zixunfuwuIds);
                        break;
                    case 12:  // 教育就业
                        goSecondClass(EducationActivity.class, eduTitle, eduNames, eduIconIds, eduRequestFormat, eduIds);
                        break;
                }
            }
        });
        return rootView;
    }

    /**
     * acClass picks the screen to open, and the other arguments are one category group passed on
     * as it is. itemNames, itemIconIds and itemIds are expected to be parallel arrays of equal
     * length.
     */
    private void goSecondClass(Class acClass, String title, String[] itemNames, int[] itemIconIds, String itemRequestFormat, int[] itemIds) {
        Intent intent = new Intent();
        // Uses the hosting activity as the context, so the intent is resolved against this app's
        // own activity classes.
        intent.setClass(getActivity(), acClass);
        // These extra keys ("title", "itemNames", "itemIconIds", "itemRequestFormat", "itemIds")
        // are what the started activity must read back. Renaming one here without changing the
        // reader drops that value.
        intent.putExtra("title", title);
        intent.putExtra("itemNames", itemNames);
        // The int arrays travel as int[] extras and the names as a String[] extra. The receiver
        // must read them with the matching array getters.
        intent.putExtra("itemIconIds", itemIconIds);
        intent.putExtra("itemRequestFormat", itemRequestFormat);
        intent.putExtra("itemIds", itemIds);
        // Launched from the fragment, so the new screen is started from the host activity's task.
        startActivity(intent);
    }
}

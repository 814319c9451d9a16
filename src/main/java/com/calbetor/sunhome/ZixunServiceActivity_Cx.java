/*
 * Consultation menu screen with two lists: four consultation services and six courseware
 * categories. Each row is built from a pair of parallel icon and name arrays. Tapping a
 * consultation row writes a service type id and name into the application's shared orderInfo,
 * starts HealthDirectorSetActivity with the id as the "typeId" extra, and logs the tap under a
 * menu id. Tapping a courseware row writes an id, its own name and catalogue type 2 into orderInfo
 * and starts ItemListActivity_Cx. The switch positions in both listeners follow array order, so
 * reordering an array means reordering its cases.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咨询模块
 */
public class ZixunServiceActivity_Cx extends BaseActivity
{
    
    private static final String TAG = "ZixunServiceActivity_Cx";
    /*咨询服务子项目*/
    private String[] itemNames_1 = {"健康咨询", "心理咨询", "精神咨询", "法律咨询"};
    /**
     * The same pairing rule applies to the second list, whose six positions map to courseware ids
     * in the second listener.
     */
    private String[] itemNames_2 = {"健康咨询课件", "心理咨询课件", "精神咨询课件", "法律咨询课件", "专家讲堂课件", "减压音乐课件"};
    private int[] itemIconIds_1 =
        {R.drawable.jiankang_zixun, R.drawable.xinli_zixun, R.drawable.jingshen_zixun, R.drawable.falv_zixun};
    private int[] itemIconIds_2 = {R.drawable.jiankang_zixun_kejian, R.drawable.xinli_zixun_kejian,
            R.drawable.jingshen_zixun_kejian, R.drawable.falv_zixun_kejian, R.drawable.zhuanjia_jiangtang_kejian,
            R.drawable.jianya_yinyue_kejian};
    private ListViewForScrollView lvAffairsGuid_1;
    private ListViewForScrollView lvAffairsGuid_2;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zixun_service);
        inittopview();
        setTitleText("咨询服务");
        
        lvAffairsGuid_1 = (ListViewForScrollView) findViewById(R.id.lvApplay_1);
        lvAffairsGuid_2 = (ListViewForScrollView) findViewById(R.id.lvApplay_2);
        
        // The keys "picture" and "title" must match the ones written by getApplyData;
        // SimpleAdapter binds them to the picture and title views of the item_affairs_guid row
        // layout.
        SimpleAdapter saApply_1 = new SimpleAdapter(this, getApplyData(itemIconIds_1, itemNames_1),
                R.layout.item_affairs_guid, new String[] {"picture", "title"}, new int[] {R.id.picture, R.id.title});
        lvAffairsGuid_1.setAdapter(saApply_1);
        
        SimpleAdapter saApply_2 = new SimpleAdapter(this, getApplyData(itemIconIds_2, itemNames_2),
                R.layout.item_affairs_guid, new String[] {"picture", "title"}, new int[] {R.id.picture, R.id.title});
        lvAffairsGuid_2.setAdapter(saApply_2);
        
        lvAffairsGuid_1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                
                // Example: tapping row 1 (心理咨询) stores type id 99 and the name 预约咨询, then logs
                // menu id "12". Every consultation row passes that same name, unlike the
                // courseware rows.
                switch (position)
                {
                    case 0:
                        // 健康咨询
                        startZixunActivity("84", 101, "预约咨询");
                        break;
                    case 1:
                        // 心理咨询
                        startZixunActivity("12", 99, "预约咨询");
                        break;
                    case 2:
                        // 精神咨询
                        
                        startZixunActivity("85", 158, "预约咨询");
                        break;
                    case 3:
                        // 法律咨询
                        
                        startZixunActivity("93", 100, "预约咨询");
                        break;
                    default:
                        break;
                }
                
            }
        });
        
        lvAffairsGuid_2.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                
                // Each courseware row passes its displayed name and catalogue type 2; for example,
                // row 5 (减压音乐课件) stores id 152.
                switch (position)
                {
                    case 0:
                        // 健康咨询课件
                        
                        startItemListActivity(90, "健康咨询课件", 2);
                        break;
                    case 1:
                        // 心理咨询课件
                        
                        startItemListActivity(88, "心理咨询课件", 2);
                        break;
                    case 2:
                        // 精神咨询课件
                        
                        startItemListActivity(92, "精神咨询课件", 2);
                        break;
                    case 3:
                        // 法律咨询课件
                        
                        startItemListActivity(95, "法律咨询课件", 2);
                        break;
                    case 4:
                        // 专家讲堂课件
                        
                        startItemListActivity(98, "专家讲堂课件", 2);
                        break;
                    case 5:
                        // 减压音乐课件
                        
                        startItemListActivity(152, "减压音乐课件", 2);
                        break;
                    default:
                        break;
                }
            }
        });
        
    }
    
    /**
     * Builds one map per name, with index i pairing itemIconIds[i] and itemNames[i]. The loop
     * length comes from itemNames, so an icon array that is shorter than the names throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<Map<String, Object>> getApplyData(int[] itemIconIds, String[] itemNames)
    {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < itemNames.length; i++)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("picture", itemIconIds[i]);
            map.put("title", itemNames[i]);
            list.add(map);
        }
        return list;
    }
    
    /**
     * 进入课件点播页面
     * @param serviceTypeId 类型编号
     * @param serviceTypeName 父类名称
     * @param cataType 索引类型
     */
    private void startItemListActivity(int serviceTypeId, String serviceTypeName, int cataType)
    {
        // orderInfo is filled before startActivity, so the values are already in place when the
        // next screen starts.
        sunHomeApplication.orderInfo.setServiceTypeId(serviceTypeId);
        sunHomeApplication.orderInfo.setServiceTypeName(serviceTypeName);
        sunHomeApplication.orderInfo.setCataType(cataType);
        
        Intent intent = new Intent();
        intent.setClass(ZixunServiceActivity_Cx.this.getApplicationContext(), ItemListActivity_Cx.class);
        startActivity(intent);
    }
    
    /**
     * This method never sets cataType, so whatever value orderInfo already holds stays in place.
     * pid is used only for the menu log and is not passed to the next activity.
     */
    private void startZixunActivity(String pid, int serviceTypeId, String serviceTypeName)
    {
        sunHomeApplication.orderInfo.setServiceTypeId(serviceTypeId);
        sunHomeApplication.orderInfo.setServiceTypeName(serviceTypeName);
        Intent intent = new Intent();
        // The type id travels both in orderInfo and as the "typeId" extra.
        intent.putExtra("typeId", serviceTypeId);
        intent.setClass(ZixunServiceActivity_Cx.this.getApplicationContext(), HealthDirectorSetActivity.class);
        startActivity(intent);
        // The tap is logged after startActivity is called, with TAG as the source label.
        Utils.menuLog(ZixunServiceActivity_Cx.this, pid, TAG);
    }
}

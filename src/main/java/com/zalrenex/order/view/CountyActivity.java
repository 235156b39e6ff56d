/*
 * Last step of the province, city, county picker: lists the counties of the city found by the
 * "citylist" and "countylist" indices in XmlPullUtil.provinceList. A tap returns result code 250
 * with the full address name and its three parts, then finishes; CityActivity forwards this to its
 * own caller.
 */
package com.zalrenex.order.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrenex.R;
import com.zalrenex.publicFile.adapter.CountyAdapter;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.CountyModel;
import com.zalrenex.publicFile.utils.XmlPullUtil;

import java.util.List;

@ContentView(R.layout.activity_province)
public class CountyActivity extends BaseActivity {
    @ViewInject(R.id.province_list) private ListView province_list;
    private CountyAdapter adapter;
    private List<CountyModel> county_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("乡镇选择", R.mipmap.app_title_back,0);
        initTitleText("","");
        Intent i=getIntent();
        // The extra keys are named for the next list level: "countylist" holds the city index and
        // "citylist" the province index, and both default to 0.
        final int cityIndex=i.getIntExtra("countylist",0);
        final int provinceIndex=i.getIntExtra("citylist",0);
        final String name=i.getStringExtra("name");
        final String name1=i.getStringExtra("name1");
        final String name2=i.getStringExtra("name2");
        county_list=XmlPullUtil.provinceList.get(provinceIndex).getCity_list().get(cityIndex).getCounty_list();
        adapter=new CountyAdapter(this,county_list);
        province_list.setAdapter(adapter);
        province_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent();
                String county=county_list.get(position).getCounty();
                // name already holds province plus city, so "AB" and county "C" give "ABC"; name1,
                // name2 and name3 carry province, city and county alone.
                i.putExtra("county",name+county);
                i.putExtra("name1", name1);
                i.putExtra("name2", name2);
                i.putExtra("name3", county);
                setResult(250,i);
                finish();
            }
        });
    }
}

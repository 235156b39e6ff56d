/*
 * Second step of a province, city, county picker: lists the cities of the province whose index
 * arrives as "citylist", read from the static XmlPullUtil.provinceList. Tapping a city opens
 * CountyActivity with both indices and the names built so far. A result code 250 from it is passed
 * straight back to this activity's caller.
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
import com.zalrenex.publicFile.adapter.CityAdapter;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.CityModel;
import com.zalrenex.publicFile.utils.XmlPullUtil;

import java.util.List;

@ContentView(R.layout.activity_province)
public class CityActivity extends BaseActivity {
    @ViewInject(R.id.province_list) private ListView province_list;
    private CityAdapter adapter;
    private List<CityModel> city_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("城市选择", R.mipmap.app_title_back,0);
        initTitleText("","");
        Intent i=getIntent();
        // Defaults to 0, the first province, when the extra is missing.
        final int provinceIndex=i.getIntExtra("citylist",0);
        final String name=i.getStringExtra("name");
        city_list=XmlPullUtil.provinceList.get(provinceIndex).getCity_list();
        adapter=new CityAdapter(this,city_list);
        province_list.setAdapter(adapter);
        province_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(CityActivity.this,CountyActivity.class);
                i.putExtra("citylist",provinceIndex);
                i.putExtra("countylist",position);
                // Full name so far: province name "A" and city "B" give "AB", while name1 and
                // name2 keep the two parts apart.
                i.putExtra("name", name + city_list.get(position).getCity());
                i.putExtra("name2", city_list.get(position).getCity());
                i.putExtra("name1", name);
                startActivityForResult(i,250);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished county choice (request and result both 250) closes this screen; a plain
        // back press from CountyActivity leaves the city list open.
        if(requestCode==250&&resultCode==250){
            setResult(250,data);
            finish();
        }
    }
}

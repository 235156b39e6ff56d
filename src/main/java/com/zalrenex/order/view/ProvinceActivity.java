/*
 * First step of a province and city picker. It lists the provinces parsed from a bundled address
 * XML and opens CityActivity for the tapped one. Whatever CityActivity returns with result code
 * 250 is passed straight back to this screen's own caller.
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
import com.zalrenex.publicFile.adapter.OnlyTextAdapter;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.enity.ProvinceModel;
import com.zalrenex.publicFile.utils.XmlPullUtil;

import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 选省界面
 */
@ContentView(R.layout.activity_province)
public class ProvinceActivity extends BaseActivity {

    private String AddressXML;
    private List<ProvinceModel> provinceList;
    private OnlyTextAdapter adapter;
    @ViewInject(value = R.id.province_list)
    private ListView province_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("省份选择", R.mipmap.app_title_back, 0);
        initTitleText("", "");
        initData();
        adapter = new OnlyTextAdapter(this, provinceList);
        province_list.setAdapter(adapter);
        //点击省份进入市级页面
        province_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ProvinceActivity.this, CityActivity.class);
                // The position passed as "citylist" is the index into provinceList, sent together
                // with that province's name.
                i.putExtra("citylist", position);
                i.putExtra("name", provinceList.get(position).getProvince());
                // Request code 250 is the value onActivityResult matches to forward the city
                // result.
                startActivityForResult(i, 250);
            }
        });
    }

    /**
     * 读取本地省市数据
     */
    public void initData() {
        // analysisXML fills the static XmlPullUtil.provinceList, which is read right after
        // parsing, so this list is shared state held by XmlPullUtil.
        AddressXML = XmlPullUtil.getRawAddress(this).toString();
        // 解析省市数据
        try {
            XmlPullUtil.analysisXML(AddressXML);
            provinceList = XmlPullUtil.provinceList;
        } catch (XmlPullParserException e) {

            // On a parse error provinceList is not assigned, and the adapter is then built with
            // whatever value it holds.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 250 && resultCode == 250) {
            // The same data intent is forwarded with code 250, so the caller gets the city result
            // as if it came from this screen, and finishing closes the picker.
            setResult(250, data);
            finish();
        }
    }
}

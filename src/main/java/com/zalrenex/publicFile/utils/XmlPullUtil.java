/*
 * Loads a three-level region list of provinces, cities and counties from a raw XML resource into a
 * static list. getRawAddress reads the whole resource as text, and analysisXML then parses that
 * text and publishes the result in provinceList; callers must run them in that order before
 * reading the list. The parse is flat: each element goes to the most recent parent seen, so the
 * list's shape depends entirely on element order.
 */
package com.zalrenex.publicFile.utils;

import android.content.Context;
import android.util.Xml;

import com.zalrenex.R;
import com.zalrenex.publicFile.enity.CityModel;
import com.zalrenex.publicFile.enity.CountyModel;
import com.zalrenex.publicFile.enity.ProvinceModel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the region data in res/raw/address.xml: province elements holding city elements holding
 * county elements, each named by its name attribute.
 */
public class XmlPullUtil {
    /**
     * Filled by analysisXML, in document order.
     */
    public static List<ProvinceModel> provinceList;

    /**
     * The text of res/raw/address.xml, or "" when it cannot be read.
     */
    public static String getRawAddress(Context context) {
        // The bytes are collected first and decoded once at the end, so a multi-byte UTF-8
        // character split across two 4096-byte reads still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getResources().openRawResource(R.raw.address);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds into a local list and assigns provinceList only after the whole document has parsed,
     * so a parse error leaves any earlier list in place.
     */
    public static void analysisXML(String data) throws XmlPullParserException {
        List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
        ProvinceModel province = null;
        CityModel city = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(data));
        try {
            // Only start tags matter; text, end tags and any other element names, such as a root
            // element, are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Read for every start tag, and null when the element has no name attribute.
                String name = parser.getAttributeValue(null, "name");
                // Nesting is not checked: a city is added to the last province opened, and a
                // county to the last city. A city before any province, or a county before any
                // city, finds that variable still null and throws NullPointerException.
                if ("province".equals(parser.getName())) {
                    province = new ProvinceModel();
                    province.setProvince(name);
                    province.setCity_list(new ArrayList<CityModel>());
                    provinces.add(province);
                } else if ("city".equals(parser.getName())) {
                    city = new CityModel();
                    city.setCity(name);
                    city.setCounty_list(new ArrayList<CountyModel>());
                    province.getCity_list().add(city);
                } else if ("county".equals(parser.getName())) {
                    CountyModel county = new CountyModel();
                    county.setCounty(name);
                    city.getCounty_list().add(county);
                }
            }
        } catch (IOException e) {
            // Wraps a read failure in XmlPullParserException with only its text, so callers handle
            // a single exception type.
            throw new XmlPullParserException(e.toString());
        }
        provinceList = provinces;
    }
}

// Stand-in for the map vendor's search result item (no search service here; the app only declares a field of it).
package com.amap.api.services.core;

public class PoiItem {
}

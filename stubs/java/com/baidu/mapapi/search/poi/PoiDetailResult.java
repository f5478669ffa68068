/** Stand-in for the Baidu search SDK's PoiDetailResult: the app asks for no details, so it is never filled. */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}

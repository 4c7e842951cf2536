/*
 * Builds a javascript: URL that gives every img on the page a click handler. The handler calls
 * window.imagelistner.openImage with all image srcs and the clicked image's position.
 */
package com.gallerel.chengdu.bashi.utils;

public class JavaScriptImageClickListner {

	/**
	 * The position is found by matching src, so images that share a src all resolve to the first
	 * match.
	 */
	public static String addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img,并添加onclick函数,函数的功能是在图片点击的时候调用本地java接口并传递url过去
		return "javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "var url= new Array();"
				+ "for(var i=0;i<objs.length;i++) "
				+ " { url[i] = objs[i].src;}"
				+"for(var i=0;i<objs.length;i++) "
				+ " {    objs[i].onclick=function()"
				+ " { for(var j=0;j<url.length;j++) "
				+ " { if(this.src == url[j]){window.imagelistner.openImage(url,j);break;}}}"
				+ "}" + "})()";
	}

}

/*
 * Orders SearchTopBean objects by ascending id; as a raw Comparator it casts both arguments, so
 * any other type throws ClassCastException.
 */
package com.nortator.v.utils;

import com.nortator.v.model.SearchTopBean;

import java.util.Comparator;

public class SortComparator implements Comparator{
	
	public SortComparator(){
		
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		SearchTopBean stb = (SearchTopBean)lhs;
		SearchTopBean stb2 = (SearchTopBean)rhs;
		return stb.getId()-stb2.getId();
	}
	

}

/*
 * Callbacks that CacheActivity invokes on a tab fragment for edit clicks and returned results.
 */
package com.nortator.v.activity;

/**
 * CacheActivity通知CachedFragment编辑和完成按钮的点击事件的接口
 *
 */
public interface EditButtonListener {

	public void tabEditButton();

	public void getTime();
}

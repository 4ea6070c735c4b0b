/*
 * Runs GeneralToolkit.deleteFiles on a separate thread over the path array given to the
 * constructor or set by setPath before run.
 */
package com.manager.lib.toolkit;

import com.lib.toolkit.GeneralToolkit;

/**
 * 删除文件的线程 
 *
 */
public class FileDeleteThread extends Thread
{
	public String[] path = null;
	
	public FileDeleteThread(String[] paths)
	{
		path = paths;
	}
	
	@Override
	public void run()
	{
		//执行删除任务
		GeneralToolkit.deleteFiles(path);
	}
	
	/**
	 * 设置文件路径列表
	 * @param path
	 */
	public void setPath(String...path)
	{
		this.path = path;
	}
}

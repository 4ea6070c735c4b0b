/*
 * Runs GeneralToolkit.deleteFiles on its path array in its own thread; setPath replaces that
 * array.
 */
package com.belvetra.housekeeper.lib.toolkit;

public class FileDeleteThread extends Thread
{
	public String []path = null;
	public FileDeleteThread(String[] paths)
	{
		path = paths;
	}
	
	public void run()
	{
		GeneralToolkit.deleteFiles(path);
	}
	
	public void setPath(String ...path)
	{
		this.path= path;
	}
}

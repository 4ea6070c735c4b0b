/*
 * Base fragment that reads an int housing flag from its arguments under "BundleKeyHousingFlag" and
 * then hands view creation to createContentView, which subclasses override; this base version
 * returns null, so a plain instance shows no view.
 */
package cn.ixrelia.creprice.radar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ContentFragment extends Fragment
{
	protected int housingFlag = 0;
	protected FragmentHelper fragmentHelper = new FragmentHelper(this);
	
	public void setHousingFlag(int flag)
	{
		housingFlag = flag;
    }
	
	public int getHousingFlag()
	{
		return housingFlag;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle arguments = getArguments();
		// Without arguments the flag keeps its current value, which starts at 0.
		if(null != arguments)
			setHousingFlag(arguments.getInt("BundleKeyHousingFlag"));
		
		return createContentView(inflater, container);
	}
	
	protected View createContentView(LayoutInflater inflater, ViewGroup container)
	{
		return null;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();	
	}
	
	
	
}

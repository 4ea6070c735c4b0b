/*
 * Checks mainland phone numbers against fixed lists of number prefixes, and starts a direct call
 * through an ACTION_CALL intent.
 */
package cn.ixrelia.creprice.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneToolkit {

	/**
	 * 校验电话号码格式是否正确
	 * @param phoneNum
	 * @return
	 */
	public static boolean isPhoneNumberFormatRight(String phoneNum){
		boolean result = false;
		
		if(phoneNum == null || phoneNum.length() == 0){
			return result;
		}
		// The raw input must have at least 11 characters even before any country prefix is
		// stripped.
		if(phoneNum.length()<11){
			return result;
		}
		
		//移动号码段
		String[] yidong={"134", "135", "136", "137", "138", "139", "150", "151", "157","158", "159", "187", "188"};
		//联通号码段
		String[] liantong={"130","131", "132", "152", "155", "156", "185", "186"};
		//电信号码段
		String[] dianxin={"133", "153", "180", "189", "1349"};
		
		String tmpPhone = phoneNum; 
		    
        // Strips "+86" wherever found, then a leading "86", then a leading "0", and needs exactly
        // 11 characters left; "+8613812345678" becomes "13812345678" and matches "138".
        int index = tmpPhone.indexOf("+86");
        if(index!=-1){
        	tmpPhone = tmpPhone.substring(index+3);
        }
        
        if(tmpPhone.startsWith("86")){
        	tmpPhone = tmpPhone.substring(2);
        }
        if(tmpPhone.startsWith("0")){
        	tmpPhone = tmpPhone.substring(1);
        }
        
        if(tmpPhone.length() == 11){
        	for(int i=0,len=yidong.length; i<len; i++){
        		if(tmpPhone.startsWith(yidong[i]))
        			return true;
        	}
        	
        	for(int i=0,len=liantong.length; i<len; i++){
        		if(tmpPhone.startsWith(liantong[i]))
        			return true;
        	}
            
        	for(int i=0,len=dianxin.length; i<len; i++){
        		if(tmpPhone.startsWith(dianxin[i]))
        			return true;
        	}
        }else
        	return result;
		
		return result;
	}
	
	public static void makeDialTo(Context context, String phoneNumber){
		if(context == null || phoneNumber == null){
			return ;
		}
		
		// ACTION_CALL needs the CALL_PHONE permission; a failure to start the call is only logged.
		try{
			Intent intent = new Intent(Intent.ACTION_CALL, 
					Uri.parse("tel: "+phoneNumber));
			context.startActivity(intent);
		}catch (Exception e) {	
			e.printStackTrace();
		}
	}
}

/*
 * Shows a web page for the housing estate described by a BasicInfo passed in the intent, and turns
 * js-scheme links with the webview authority into native actions: opening a house-source listing,
 * placing a phone call or opening the surroundings screen. onCreate builds the page address from
 * BasicInfo codes and installs a WebViewClient that intercepts those links. Calls go through
 * callPhone, which either shows a confirm dialog or first requests the call permission, keeping
 * the number in pendingPhone until onRequestPermissionsResult resumes. When a link carries several
 * numbers they are stored in phones, and the index PhoneListDialog returns through onPhoneSelected
 * picks one.
 */
package cn.ixrelia.creprice.trend.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.ixlezo.entity.AroundSummaryItem
import com.ixlezo.entity.BasicInfo
import com.ixlezo.entity.HaInfo
import cn.ixrelia.creprice.basic.util.HouseSourceLauncher
import cn.ixrelia.creprice.basic.util.Util
import cn.ixrelia.creprice.trend.R
import cn.ixrelia.creprice.trend.dialog.PhoneListDialog
import cn.ixrelia.creprice.trend.dialog.PhoneSelectListener
import com.pririlin.activity.EnvironmentActivity

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class WebHaDetailActivity : FragmentActivity(), View.OnClickListener, PhoneSelectListener {
    private var basicInfo: BasicInfo? = null
    /**
     * Numbers last handed to the phone list dialog; onPhoneSelected indexes into this array with
     * the message's what field, so it must keep the same order as the list given to the dialog.
     */
    private var phones: Array<out String>? = null
    /**
     * Number waiting for the permission result; set only in callPhone when the permission is
     * missing.
     */
    private var pendingPhone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_hadetail)
        // The cast throws if the "info" extra is missing or of another type, so every later
        // basicInfo!! relies on this line having succeeded.
        basicInfo = intent.getSerializableExtra("info") as BasicInfo
        findViewById<TextView>(R.id.tv_title).text = basicInfo!!.haname
        findViewById<View>(R.id.ll_back).setOnClickListener(this)
        // The page is selected by city, estate and district codes plus the API key from Util; the
        // values are appended as they are, without encoding.
        val url = "http://h5.m.estate.example/housedetail" +
                    "?city=" + basicInfo!!.cityCode +
                    "&apiKey=" + Util.getApiKey() +
                    "&ha=" + basicInfo!!.haid +
                    "&dist=" + basicInfo!!.regioncode
        val webSettings = findViewById<WebView>(R.id.webView).settings
        // The client below reacts only to navigations, so pages that issue js links from script
        // depend on JavaScript being enabled here.
        webSettings.setJavaScriptEnabled(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.setAllowFileAccess(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        findViewById<WebView>(R.id.webView).setWebViewClient(object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The whole link is decoded before parsing, so an encoded param such as
                // "111%2C222" becomes "111,222" before it is split; if decoding throws, the raw
                // url is used.
                var decodedUrl: String = url
                try {
                    decodedUrl = URLDecoder.decode(url, "utf-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                val uri = Uri.parse(decodedUrl)
                // Links of any other scheme get the default handling; js links always return true,
                // even when the authority or action is not recognised, so the WebView never tries
                // to load them.
                if (uri.scheme == "js") {
                    if (uri.authority == "webview") {
                        val action = uri.getQueryParameter("action")
                        val param = uri.getQueryParameter("param")
                        if (action == "openHouseSourceActivity") {
                            // A param of "sale" sets the old-house flag; any other value,
                            // including null, means new houses.
                            launchHouseSource(param == "sale", uri.getQueryParameter("haclcode"), uri.getQueryParameter("gps"))
                        } else if (action == "callPhone") {
                            if (!TextUtils.isEmpty(param)) {
                                // For example "111,222" gives two numbers and opens the list,
                                // "111" calls directly, and an empty param does nothing.
                                val numbers = param!!.split(",".toRegex()).toTypedArray()
                                if (numbers.size > 1) {
                                    showPhoneList(numbers)
                                } else if (numbers.size == 1) {
                                    callPhone(numbers[0])
                                }
                            }
                        } else if (action == "AroundItemContent") {
                            val param1 = uri.getQueryParameter("param1")
                            val param2 = uri.getQueryParameter("param2")
                            // Only a valid param2, used as the item type, leads anywhere; param1
                            // supplies the name and may be null.
                            if (Util.isValid(param2)) {
                                val aroundSummaryItem = AroundSummaryItem()
                                aroundSummaryItem.type = param2
                                aroundSummaryItem.name = param1
                                startEnvironment(aroundSummaryItem)
                            }
                        }
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, decodedUrl)
                }
                return true
            }
        })
        findViewById<WebView>(R.id.webView).setWebChromeClient(WebChromeClient())
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    private fun launchHouseSource(isOldHouse: Boolean, haclcode: String?, gps: String?) {
        // Works on a clone, so the activity's basicInfo keeps its original values for later links.
        val result = basicInfo!!.clone() as BasicInfo
        // haclcode "pa" or "ob" keeps the current estate and sets secondflag 1; anything else,
        // including null, clears the estate id and searches within 1000 of the gps from the link,
        // read as bd09ll coordinates.
        if (!TextUtils.isEmpty(haclcode) && (haclcode == "pa" || haclcode == "ob")) {
            result.secondflag = 1
        } else {
            result.haid = ""
            result.distance = 1000
            result.secondflag = 0
            result.halocation = gps
            result.coordtype = "bd09ll"
        }
        result.pricetype = 2
        result.housingflag = if (isOldHouse) 0 else 1
        // For example "ob" gives producttype 21 with secondflag 1, "pa" gives 11 with 1, and null
        // gives 11 with 0.
        if (!TextUtils.isEmpty(haclcode) && haclcode == "ob") {
            result.producttype = 21
        } else {
            result.producttype = 11
        }
        HouseSourceLauncher.start(result)
    }

    private fun startEnvironment(aroundSummaryItem: AroundSummaryItem) {
        // The surroundings screen gets a HaInfo built from the same codes the page was loaded
        // with, plus the chosen summary item.
        val intent = Intent(this@WebHaDetailActivity, EnvironmentActivity::class.java)
        val haInfo = HaInfo()
        haInfo.bdlocation = basicInfo!!.gps
        haInfo.cityCode = basicInfo!!.cityCode
        haInfo.haCode = basicInfo!!.haid
        haInfo.distCode = basicInfo!!.regioncode
        intent.putExtra("haInfo", haInfo)
        intent.putExtra("summaryItem", aroundSummaryItem)
        startActivity(intent)
    }

    private fun showPhoneList(arrayPhone: Array<out String>) {
        phones = arrayPhone
        PhoneListDialog.show(this@WebHaDetailActivity, ArrayList(arrayPhone.toList()))
    }

    fun callPhone(phone: String) {
        // With the permission granted the confirm dialog opens at once; otherwise the number is
        // parked and request code 66 is matched later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this@WebHaDetailActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            showCallDialog(phone)
        } else {
            pendingPhone = phone
            ActivityCompat.requestPermissions(this@WebHaDetailActivity, arrayOf<String>(Manifest.permission.CALL_PHONE), 66)
        }
    }

    private fun showCallDialog(phone: String) {
        val builder = AlertDialog.Builder(this@WebHaDetailActivity)
        builder.setTitle("拨打电话")
        builder.setMessage("是否拨打电话：$phone").setPositiveButton("确定",
                DialogInterface.OnClickListener { di, which ->
                    try {
                        // The permission is checked again at click time because it can change
                        // while the dialog is open; any exception from starting the call is only
                        // printed.
                        if (ContextCompat.checkSelfPermission(this@WebHaDetailActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            val intent = Intent(Intent.ACTION_CALL)
                            intent.setData(Uri.parse("tel:$phone"))
                            this@WebHaDetailActivity.startActivity(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }).setNegativeButton("取消", null)
        builder.create().show()
    }

    override fun onPhoneSelected(msg: Message) {
        if (phones != null) {
            // msg.what is used directly as an index into phones, so a value outside the array
            // throws.
            val phone = phones!![msg.what]
            if (phone != null) {
                callPhone(phone)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v!!.getId() == R.id.ll_back) {
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Checks the permission itself rather than reading grantResults, then resumes with the
        // parked number; a denial only shows a toast.
        if (requestCode == 66) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                if(pendingPhone!=null){
                    showCallDialog(pendingPhone!!)
                }
            } else {
                Toast.makeText(this, "请开启拨打电话权限", Toast.LENGTH_SHORT).show()
            }
        }
    }

}

/*
 * Maps each request identifier to the fixed endpoint address the app calls for it; no other state
 * is involved. Callers pass a RequestID constant to getUrl or getUrlForRequest, and the switch
 * returns one hard-coded string per constant. Several constants share one endpoint, so the
 * returned address alone does not tell those requests apart. The addresses span several hosts,
 * including test hosts, a host on a non-default port, and external map geocoding and place-search
 * services. Nothing is read from configuration, so changing an endpoint means editing the matching
 * case here.
 */
package cn.ixrelia.creprice.basic.net;

public class Network {

    /**
     * Convenience entry point that delegates to getUrlForRequest with a null second argument, so
     * both methods always return the same address for the same identifier.
     */
    public static String getUrl(RequestID id) {
        return getUrlForRequest(id, null);
    }

    /**
     * Builds the result by starting from a fallback address and overwriting it in the matching
     * case. A null id throws NullPointerException at the switch, because Java cannot switch on a
     * null enum value.
     */
    public static String getUrlForRequest(RequestID id, String phoneNum) {

        // Fallback value, kept only by the cases that break without assigning. In the current
        // switch these are the two push-city identifiers.
        String requestStr = "http://api.pricedata.example/statis/v3/pushreport";
        // The switch matches by constant, not by ordinal, so reordering the enum leaves every
        // mapping unchanged. A newly added constant with no case reaches default and yields an
        // empty string instead of a URL.
        switch (id) {

            // This summary request goes to a different host from most statistics requests, which
            // use the public/statis/app paths on the main API host.
            case aroundSummary:
                requestStr = "http://api.homedata.example/csfc/v2/ha/summary";
                break;

            case get_trend_detail:
                requestStr = "http://api.pricedata.example/public/statis/app/survey";
                break;

            case analysis:
                requestStr = "http://api.pricedata.example/public/statis/app/analysis";
                break;

            case distribution:
                requestStr = "http://api.pricedata.example/public/statis/app/distribution";
                break;

            // Phone-based quick login has its own endpoint, separate from the plain user_login and
            // channel-login endpoints further down.
            case quick_login:
                requestStr = "http://api.pricedata.example/sup/v2/user/login-with-phone";
                break;
            case get_ranking:
                requestStr = "http://api.pricedata.example/public/statis/app/rank";
                break;
            case get_map_ranking:
                requestStr = "http://api.pricedata.example/public/statis/app/maprank";
                break;
            case check_search_result:
                requestStr = "http://api.pricedata.example/public/statis/app/supersearch";
                break;
            // Fall-through grouping: around and search_ha_list both resolve to the same halist
            // endpoint, so any difference between them must come from the request parameters the
            // caller sends.
            case around:
            case search_ha_list:
                requestStr = "http://api.pricedata.example/public/statis/app/halist";
                break;
            // ha_list and search_list share one list endpoint on the secondary host, which is a
            // different endpoint from the halist grouping above.
            case ha_list:
            case search_list:
                requestStr = "http://api.homedata.example/csfc/v2/ha/list";
                break;

            // Fetching and posting the picture captcha use one address, so the caller's HTTP
            // method or parameters decide which operation runs.
            case get_pic_code:
            case post_pic_code:
                requestStr = "http://api.pricedata.example/sup/v2/captcha";
                break;

            // Sending a phone PIN and verifying it both resolve to the same phone endpoint, so the
            // request body decides which action is taken.
            case send_phone_pin:
            case verify_phone_pin:
                requestStr = "http://api.pricedata.example/sup/v2/phone";
                break;

            case user_register:
                requestStr = "http://api.pricedata.example/sup/v2/user/register";
                break;
            case user_login:
                requestStr = "http://api.pricedata.example/sup/v2/user/login";
                break;
            case verify_user:
                requestStr = "http://api.pricedata.example/sup/v2/user/userVerify";
                break;
            case account_info:
                requestStr = "http://api.pricedata.example/sup/v2/user/account";
                break;
            case phone_update:
                requestStr = "http://api.pricedata.example/sup/v2/user/phone-update";
                break;
            case login_open:
                requestStr = "http://api.pricedata.example/sup/v2/user/login-open";
                break;
            case bind_open:
                requestStr = "http://api.pricedata.example/sup/v2/user/bind-open";
                break;
            case reg_open:
                requestStr = "http://api.pricedata.example/sup/v2/user/reg-open";
                break;
            case password_reset:
                requestStr = "http://api.pricedata.example/sup/v2/account/password-reset";
                break;
            case account_update:
                requestStr = "http://api.pricedata.example/sup/v2/user/account-update";
                break;
            case password_reset_phone:
                requestStr = "http://api.pricedata.example/sup/v2/account/password-reset-phone";
                break;
            case email_add:
                requestStr = "http://api.pricedata.example/sup/v2/user/email-add";
                break;
            case product_push:
                requestStr = "http://api.pricedata.example/sup-push/v2/push/user";
                break;
            // TRADE, summary, house_query, the image pair and refresh_house point at a test host.
            // Moving them to another environment means editing each of these cases.
            case TRADE:
                requestStr = "http://test.api.estatedata.example/v2/rest/cwagent/trade";
                break;
            case survey:
                requestStr = "http://api.pricedata.example/statis/v2/price/survey";
                break;
            // Entries on the port-8081 tools host address PHP scripts directly by file name,
            // unlike the REST-style paths used elsewhere.
            case quick_evaluate:
                requestStr = "http://tools.homedata.example:8081/data_member/getsuits.php";
                break;
            case article_list:
                requestStr = "http://api.homedata.example/csfc/v2/zx/article";
                break;
            case article_video_list:
                requestStr = "http://api.homedata.example/csfc/v2/zx/articleVideo";
                break;
            case summary:
                requestStr = "http://test.api.estatedata.example/v2/rest/homedata/params/summary";
                break;
            case house_query:
                requestStr = "http://test.api.estatedata.example/v2/rest/homedata/house";
                break;
            case image:
            case house_image_list:
                requestStr = "http://test.api.estatedata.example/v2/rest/homedata/house/image";
                break;
            case deal_search_query:
                requestStr = "http://api.homedata.example/csfc/v2/deal/search";
                break;
            case city_list:
                requestStr = "http://api.homedata.example/csfc/v2/base/cityList";
                break;
            // Geocoding and place search go to an external map service instead of the app's own
            // API. Any required keys or parameters have to be added by the caller, because this
            // method returns only the base address.
            case geo_search_list:
                requestStr = "http://api.map.baidu.com/geocoder/v2/";
                break;
            case addressmore:
                requestStr = "http://api.estatedata.example/v1/rest/parse/addressmore";
                break;
            case poi_search_list:
                requestStr = "http://api.map.baidu.com/place/v2/search";
                break;
            case fyt_idata_supply_line:
                requestStr = "http://tools.homedata.example:8081/efdcthr/fyt_idata_supply_line.php";
                break;
            case add_suits:
                requestStr = "http://tools.homedata.example:8081/data_member/addsuits.php";
                break;
            case updatesuit:
                requestStr = "http://tools.homedata.example:8081/data_member/updatesuit.php";
                break;
            case client_feedback:
                requestStr = "http://api.pricedata.example/sup/v2/feedback/idea";
                break;
            case getevaluatinglog:
                requestStr = "http://tools.homedata.example:8081/data_member/getevaluatinglog.php";
                break;
            case add_feedback:
                requestStr = "http://api.estatedata.example/v1/rest/comdata/addfeedback";
                break;

            case updatevalog:
                requestStr = "http://tools.homedata.example:8081/data_member/updatevalog.php";
                break;
            case addadvisorylog:
                requestStr = "http://api.estatedata.example/v1/rest/comdata/addadvisorylog";
                break;
            case addapplylog:
                requestStr = "http://api.estatedata.example/v1/rest/comdata/addapplylog";
                break;
            case refresh_house:
                requestStr = "http://test.api.estatedata.example/v2/rest/homedata/house/refresh";
                break;
            case house_trend_distribution:
                requestStr = "http://api.pricedata.example/public/statis/app/br";
                break;
            case get_ad_info:
                requestStr = "http://api.homedata.example/csfc/v2/ad";
                break;
            case login_for_channel:
                requestStr = "http://api.pricedata.example/sup/v2/user/channelLogin";
                break;

            // These two cases break without assigning, so both identifiers return the push-report
            // fallback address set at the top of the method.
            case get_push_city:
                break;
            case update_push_city:
                break;
            case get_original_service:
                requestStr = "http://api.pricedata.example/public/statis/app/myservices";
                break;
            case ha_summary:
                requestStr = "http://api.pricedata.example/public/common/ha/summary";
                break;
            case ha_around:
                requestStr = "http://api.pricedata.example/public/common/ha/around";
                break;
            case ha_traffic:
                requestStr = "http://api.pricedata.example/public/common/ha/traffic";
                break;
            case protocol_info:
                requestStr  = "http://api.pricedata.example/sup/v2/protocol";
                break;
            case protocol_state:
                requestStr  = "http://api.pricedata.example/sup/v2/protocol/user";
                break;
            case focus:
                requestStr  = "http://api.pricedata.example/public/statis/app/userCollect";
                break;
            case evaluate_count:
            	requestStr  = "http://api.pricedata.example/public/statis/app/userInfo";
                break;
            case remove_account:
                requestStr  = "http://api.pricedata.example/public/statis/open/user/logout";
                break;
            // Unreachable for every constant currently declared, because each one has a case
            // above. It only applies if a constant is added without a matching case.
            default:
                requestStr = "";
        }

        return requestStr;
    }

    /**
     * Declaration order has no effect on the URLs, since lookups go by constant in the switch
     * above. Constant names are used as they stand and mix naming styles.
     */
    public enum RequestID {
        ha_summary,
        ha_around,
        ha_traffic,
        protocol_info,
        protocol_state,
        get_trend_detail,
        analysis,
        distribution,
        quick_login,
        search_ha_list,
        search_list,
        city_list,
        ha_list,
        geo_search_list,
        addressmore,
        poi_search_list,
        fyt_idata_supply_line,
        add_suits,
        addadvisorylog,
        updatesuit,
        client_feedback,
        addapplylog,
        getevaluatinglog,
        add_feedback,
        updatevalog,
        article_list,
        article_video_list,
        summary,
        image,
        house_query,
        deal_search_query,
        refresh_house,
        house_image_list,
        quick_evaluate,
        survey,
        TRADE,
        send_phone_pin,
        verify_phone_pin,
        user_register,
        user_login,
        verify_user,
        account_info,
        login_open,
        bind_open,
        reg_open,
        password_reset,
        account_update,
        password_reset_phone,
        email_add,
        phone_update,
        product_push,
        get_pic_code,
        post_pic_code,
        around,
        aroundSummary,
        house_trend_distribution,
        get_ad_info,
        get_ranking,
        get_map_ranking,
        check_search_result,
        login_for_channel,
        get_push_city,
        update_push_city,
        get_original_service,
        focus,
        evaluate_count,
        remove_account
    }
}

/*
 * Central table of route strings shared by the modules. Each nested interface holds one module's
 * URIs, built as SCHEME_FULL plus a path, the parameter keys those routes read, and usually a
 * PATHS array listing the URIs the module answers. Interface fields are implicitly public static
 * final, so every value is a compile-time constant usable in annotations such as @Route, which is
 * how IMBus binds its methods to IM constants. Some PATHS arrays gather constants from other
 * interfaces, so moving a URI between groups can change two lists.
 */
package com.cydetec.fjh.router;

public interface ModuleUri {
    // 模块
    String PLUGIN = "fjh";
    // schema
    String SCHEME = "lianjiaatom";
    /**
     * Every route below is built from this prefix; e.g. URL_LOGIN is SCHEME followed by
     * "://login".
     */
    String SCHEME_FULL = SCHEME + "://";
    String PARAM_CONTENT = "content";
    /**
     * The value "id" is also used by Platform.PARAMS_USERID, so both constants name the same key.
     */
    String PARAM_AGENT_ID = "id";

    /**
     * login模块相关uri
     */
    interface Login {
        // host: login splash
        String URL_LOGIN = SCHEME_FULL + "login";
        String URL_SPLASH = SCHEME_FULL + "splash";
        String URL_UPDATE_DIALOG = SCHEME_FULL + "common/updateDialog";
        String URL_API_OVERDUE_DIALOG = SCHEME_FULL + "common/apioverduedialog";

        String KEY_DIALOG_MSG = "key_dialog_msg";
        String PATHS[] = new String[]{URL_LOGIN, URL_SPLASH, URL_UPDATE_DIALOG, URL_API_OVERDUE_DIALOG
        };
    }

    /**
     * plugin 模块相关 uri
     */
    interface Platform {
        String URL_USER_DETAIL = SCHEME_FULL + "agent/detail";
        String PARAMS_USERID = "id";

        String URL_LOANCALCULATION = SCHEME_FULL + "calculator";
        String URL_BUSSMANAGERINFO = SCHEME_FULL + "agent/businessmanager";
        String URL_SETTING = SCHEME_FULL + "setting";
        String URL_ABOUT = SCHEME_FULL + "about";

        /**
         * The first two entries are bare scheme names ("http", "https") rather than full URIs;
         * together with WebView.WEB they put the web routes in this module's list, since WebView
         * declares no PATHS of its own.
         */
        String PATHS[] = new String[]{WebView.HTTP,
                WebView.HTTPS, WebView.WEB, URL_BUSSMANAGERINFO, URL_SETTING, URL_ABOUT, URL_LOANCALCULATION, URL_USER_DETAIL};
    }

    /**
     * main模块相关uri
     * 启动首页
     * 分享微博
     */
    interface Main {
        String URL_MAIN_ACTIVITY = SCHEME_FULL + "homepage";
        /**
         * The path starts with a slash, so the result has three slashes after the scheme name,
         * unlike the other routes; matching code must use this exact string.
         */
        String URL_SHARE_WEIBO = SCHEME_FULL + "/share/weibo";
        String PATHS[] = new String[]{
                URL_MAIN_ACTIVITY,
                URL_SHARE_WEIBO
        };
    }

    /**
     * im模块相关uri
     */
    interface IM {
        String URL_ACCOUNT_DETAIL = SCHEME_FULL + "account/detail";
        String PARAMS_ACCOUNT_UCID = "com.cydetec.sdk.chatui.conv.account.ucid";

        String URL_WORKMATE_CONTACT = SCHEME_FULL + "workmatecontacts";

        String[] PATHS = {URL_ACCOUNT_DETAIL, URL_WORKMATE_CONTACT};
    }

    /**
     * work模块相关uri
     * 跳转 工作台界面
     */
    interface Work {
        String URL_RESBLOCK_FOLLOWED = SCHEME_FULL + "resblock/followed";
        String URL_ADDCUSTOMER = SCHEME_FULL + "newhouse/addcustomer";
        String URL_SHAREPOOL_DETAIL = SCHEME_FULL + "newhouse/customer/detail/public";
        String URL_CUSTOM_DETAIL = SCHEME_FULL + "newhouse/customer/detail/private";
        String URL_CUSTOMER_RECOMMEND = SCHEME_FULL + "newhouse/customer/recommend";
        String URI_FILE_PREVIEW = SCHEME_FULL + "newhouse/datum/file/preview";
        String URI_IMAGE_PREVIEW = SCHEME_FULL + "newhouse/datum/image/preview";
        String URI_OPPORTUNITY = SCHEME_FULL + "newhouse/opportunity";

        String URL_DISPATCH_STATUS = SCHEME_FULL + "newhouse/agent/dispatchStatus";
        String URL_DISTRIBUTION_LIST = SCHEME_FULL + "newhouse/customer/distributionlist";
        String URI_RECOMMEND_AGENTLIST = SCHEME_FULL + "newhouse/recommend/agentlist";
        String URI_CUSTOMER_SHARE = SCHEME_FULL + "newhouse/customer/share";
        String URI_RECEIVER_RECOMMEND = SCHEME_FULL + "newhouse/customer/recommendpoollist";
        String URL_CONVERSION_ADDCUSTOMER = SCHEME_FULL + "newhouse/conversion/addcustomer";
        String IM_CUSTOMER_DYNAMIC = SCHEME_FULL + "newhouse/customer/dynamic";

        String URI_PERFORMANCE_DEAL = SCHEME_FULL + "newhouse/performance/deal";
        String PARAMS_CUSTOMERID = "customerId";
        String PARAMS_CUSTOMER_INFO = "customerInfo";
        String PARAMS_ADDCUSTOMER_NEEDCHECK = "needcheck";

        String URL_REPORT = SCHEME_FULL + "reportcreater";
        String PARAMS_TAB_CODE = "code";
        String PARAMS_FROM_MANAGER = "from_manager";

        /**
         * Mixes Work URIs with all four House URIs from the nested interface below; referring to
         * constants of a nested interface declared later is legal here.
         */
        String[] PATHS = {
                House.URL_HOUSE_DETAIL,
                House.HOUSE_DM,
                House.IM_HOUSE_DYNAMIC,
                URL_CUSTOM_DETAIL,
                URL_SHAREPOOL_DETAIL,
                URL_CONVERSION_ADDCUSTOMER,
                URL_CUSTOMER_RECOMMEND,
                URL_REPORT,
                URL_DISPATCH_STATUS,
                URI_FILE_PREVIEW,
                URI_IMAGE_PREVIEW,
                URI_PERFORMANCE_DEAL,
                House.URL_HOUSELIST,
                URL_ADDCUSTOMER,
                URI_OPPORTUNITY,
                URL_RESBLOCK_FOLLOWED,
                URI_CUSTOMER_SHARE,
                URL_DISTRIBUTION_LIST,
                URI_RECOMMEND_AGENTLIST,
                URI_RECEIVER_RECOMMEND
        };

        /**
         * Nested in Work and still able to use SCHEME_FULL from the outer interface; its URIs have
         * no PATHS of their own and are listed in Work.PATHS.
         */
        interface House {
            String IM_HOUSE_DYNAMIC = SCHEME_FULL + "newhouse/resblock/dynamic";
            String HOUSE_DM = SCHEME_FULL + "web/dm/newhouse/detail";
            String URL_HOUSE_DETAIL = SCHEME_FULL + "newhouse/resblock/detail";
            String URL_HOUSELIST = SCHEME_FULL + "newhouse/houselist";

            String PARAMS_PROJECTID = "projectId";
            String PARAMS_HOUSELIST_TYPE = "type";
            String PARAMS_HOUSELIST_TITLE = "title";
        }
    }

    /**
     * operation模块相关uri
     * eg : 排行榜 正在开盘界面
     */
    interface Operation {
        String URL_PERFORMANCERANK = SCHEME_FULL + "sales/rankList";
        String URL_INTEGRAL_RANK = SCHEME_FULL + "newhouse/agent/integralrank";
        String URL_EXHIBITION_LIST = SCHEME_FULL + "newhouse/agent/exhibitionList";

        String URI_DEAL_NEWS = SCHEME_FULL + "newhouse/dealnews";
        String PARAMS_COMPAREID = "compareId";
        /**
         * Same key value "type" as House.PARAMS_HOUSELIST_TYPE; the two are kept as separate names
         * per route.
         */
        String PARAMS_EXHIBITION_LIST_TYPE = "type";

        String PATHS[] = new String[]{
                URL_EXHIBITION_LIST,
                URL_INTEGRAL_RANK,
                URL_PERFORMANCERANK,
                URI_DEAL_NEWS
        };
    }

    /**
     * 经纪人管理
     */
    interface Manager {
        String URL_SIGNIN = SCHEME_FULL + "signin/detail";
        String URL_AGENT_ACHIEVEMENT = SCHEME_FULL + "newhouse/agent/achievement";

        String URL_CUSTOMER_TRANSFORM = SCHEME_FULL + "newhouse/manage/customertransform";
        String URL_DEAL_DATA = SCHEME_FULL + "newhouse/manage/dealdata";
        String URL_PROJECT_DATA = SCHEME_FULL + "newhouse/manage/projectdata";
        String URL_WORK_LOAD = SCHEME_FULL + "newhouse/manage/workloaddata";

        String[] PATHS = {URL_SIGNIN, URL_AGENT_ACHIEVEMENT,
                URL_CUSTOMER_TRANSFORM, URL_DEAL_DATA, URL_PROJECT_DATA, URL_WORK_LOAD};
    }

    /**
     * webview模块 相关uri
     */
    interface WebView {
        /**
         * HTTP and HTTPS are plain scheme names with no "://", used as entries of Platform.PATHS
         * rather than as full routes.
         */
        String HTTPS = "https";
        String HTTP = "http";
        String WEB = SCHEME_FULL + "web/compaign";
        /**
         * TITLE through FLOATING are parameter keys for the web routes, not URIs.
         */
        String TITLE = "title";
        String URL = "url";
        String POST_PARAMS = "post_params";
        String HAS_STATUSBAR = "has_statusbar";
        String INDEPENDENT = "independent";
        String FLOATING = "floating";
    }
}

/*
 * Handles the edit-icon response by passing the AllDataBean on to the emitter. When
 * AppContext.strictMode is on, it first appends three fixed sub-modules, each parsed with Gson
 * from an inline JSON string. The three entries share the same layout id and the same
 * "other"/default city, customer group, OS and rule fields. They differ in module code and name: a
 * divider, a temporary menu item, and a second menu that nests three child modules of its own. A
 * failure ends the stream with an error built from the code and message.
 */
package com.brinevik.mbank.psbc.view;

import com.google.gson.Gson;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.AllDataBean;
import com.brinevik.mbank.psbc.creditcard.data.entity.uimanager.SubModulesBean;

import app.config.AppContext;

import app.net.api.JsonResponseCallback;

import io.reactivex.rxjava3.core.ObservableEmitter;

class AllDataTestDataCallback extends JsonResponseCallback<AllDataBean> {

    AllDataTestDataCallback(LayoutDataRepository layoutDataRepository, Class<AllDataBean> entityClass, String symKey, ObservableEmitter emitter) {
        super(entityClass, symKey);
        this.emitter = emitter;
    }

    private final ObservableEmitter emitter;

    @Override
    public void onSuccess(AllDataBean status) {
        // Appending needs strictMode plus a non-null layout and sub_modules list. Once strictMode
        // is on, status must be non-null, because it is dereferenced before anything checks it.
        if (AppContext.strictMode && status.getLayout_data() != null && status.getLayout_data().getSub_modules() != null) {
            // Divider entry: module code 09010000, a data_module_height of "10", and empty picture
            // and parameter fields.
            String sub_modules1 = "{\"data_city\":\"other\",\"data_city_name\":\"其他\",\"data_cust\":\"other\",\"data_cust_name\":\"默认客群\",\"data_layout\":\"76ff6a75cd8b4ebb8691f80b525b1eaa\",\"data_layout_name\":\"卡管家\",\"data_module\":\"fw-gen-1568169796351-10182-me\",\"data_module_code\":\"09010000\",\"data_module_collection_code\":\"0\",\"data_module_desc\":\"\",\"data_module_height\":\"10\",\"data_module_href_name\":\"\",\"data_module_name\":\"分割线\",\"data_module_param_data\":\"\",\"data_module_param_id\":\"\",\"data_module_pic\":\"\",\"data_module_pic_click\":\"\",\"data_module_pic_click_size\":\"\",\"data_module_pic_size\":\"\",\"data_module_status\":\"\",\"data_os\":\"other\",\"data_os_name\":\"其它\",\"data_rule\":\"other\",\"data_rule_name\":\"默认规则\"}";
            // add appends to the end of the list owned by the bean that is emitted below, so these
            // entries follow every module the server returned. Gson maps only the keys the bean
            // declares and skips unknown ones.
            status.getLayout_data().getSub_modules().add(new Gson().fromJson(sub_modules1, SubModulesBean.class));

            // Menu entry with code 09020000. Its data_module_param_data is the plain text 信用卡服务
            // rather than a JSON object like the nested children below.
            String sub_modules2 = "{\"data_city\":\"other\",\"data_city_name\":\"其他\",\"data_cust\":\"other\",\"data_cust_name\":\"默认客群\",\"data_layout\":\"76ff6a75cd8b4ebb8691f80b525b1eaa\",\"data_layout_name\":\"卡管家\",\"data_module\":\"fw-gen-1568172756496-10047-me\",\"data_module_code\":\"09020000\",\"data_module_collection_code\":\"0\",\"data_module_desc\":\"\",\"data_module_height\":\"\",\"data_module_href_name\":\"\",\"data_module_name\":\"试运行临时添加菜单\",\"data_module_param_data\":\"信用卡服务\",\"data_module_param_id\":\"\",\"data_module_pic\":\"\",\"data_module_pic_click\":\"\",\"data_module_pic_click_size\":\"\",\"data_module_pic_size\":\"\",\"data_module_status\":\"\",\"data_os\":\"other\",\"data_os_name\":\"其它\",\"data_rule\":\"other\",\"data_rule_name\":\"默认规则\"}";
            status.getLayout_data().getSub_modules().add(new Gson().fromJson(sub_modules2, SubModulesBean.class));

            // Menu entry with code 03010000 carrying its own sub_modules array of three children,
            // all coded 03010100 and sharing one data_module id. Each child's
            // data_module_param_data is itself a JSON string, escaped twice here, giving linkType,
            // sceneCode, needLogin and link. Two children are cityMemory links with needLogin N,
            // and one is an h5 link with needLogin Y.
            String sub_modules3 = "{\"data_city\":\"other\",\"data_city_name\":\"其他\",\"data_cust\":\"other\",\"data_cust_name\":\"默认客群\",\"data_layout\":\"76ff6a75cd8b4ebb8691f80b525b1eaa\",\"data_layout_name\":\"卡管家\",\"data_module\":\"fw-gen-1577246318373-10036-me\",\"data_module_code\":\"03010000\",\"data_module_collection_code\":\"0\",\"data_module_desc\":\"\",\"data_module_height\":\"\",\"data_module_href_name\":\"\",\"data_module_name\":\"菜单二\",\"data_module_param_data\":\"\",\"data_module_param_id\":\"\",\"data_module_pic\":\"\",\"data_module_pic_click\":\"\",\"data_module_pic_click_size\":\"\",\"data_module_pic_size\":\"\",\"data_module_status\":\"\",\"data_os\":\"other\",\"data_os_name\":\"其它\",\"data_rule\":\"other\",\"data_rule_name\":\"默认规则\", \"sub_modules\":[{\"data_city\":\"other\",\"data_city_name\":\"其他\",\"data_cust\":\"other\",\"data_cust_name\":\"默认客群\",\"data_layout\":\"76ff6a75cd8b4ebb8691f80b525b1eaa\",\"data_layout_name\":\"更多服务\",\"data_module\":\"fw-gen-1578468494901-10022\",\"data_module_code\":\"03010100\",\"data_module_collection_code\":\"0\",\"data_module_desc\":\"\",\"data_module_height\":\"\",\"data_module_href_name\":\"\",\"data_module_name\":\"本地活动\",\"data_module_param_data\":\"{\\\"linkType\\\":\\\"cityMemory\\\",\\\"class\\\":\\\"A\\\",\\\"sceneCode\\\":\\\"20200714\\\",\\\"naviType\\\":\\\"1\\\",\\\"needLogin\\\":\\\"N\\\",\\\"version\\\":\\\"1.0.0\\\",\\\"link\\\":\\\"page/lifeArea/managerEquities/equities_managerNew.html\\\"}\",\"data_module_param_id\":\"\",\"data_module_pic\":\"images/20200107090306851.jpg\",\"data_module_pic_click\":\"images/20200107090306851.jpg\",\"data_module_pic_click_size\":\"\",\"data_module_pic_size\":\"\",\"data_module_status\":\"\",\"data_os\":\"other\",\"data_os_name\":\"其它\",\"data_rule\":\"other\",\"data_rule_name\":\"默认规则\"},{\"data_city\":\"other\",\"data_city_name\":\"其他\",\"data_cust\":\"other\",\"data_cust_name\":\"默认客群\",\"data_layout\":\"76ff6a75cd8b4ebb8691f80b525b1eaa\",\"data_layout_name\":\"更多服务\",\"data_module\":\"fw-gen-1578468494901-10022\",\"data_module_code\":\"03010100\",\"data_module_collection_code\":\"0\",\"data_module_desc\":\"\",\"data_module_height\":\"\",\"data_module_href_name\":\"\",\"data_module_name\":\"直销看板\",\"data_module_param_data\":\"{\\\"linkType\\\":\\\"h5\\\",\\\"class\\\":\\\"A\\\",\\\"sceneCode\\\":\\\"20200714\\\",\\\"naviType\\\":\\\"1\\\",\\\"needLogin\\\":\\\"Y\\\",\\\"version\\\":\\\"1.0.0\\\",\\\"link\\\":\\\"https://www.partner.example/postOfficeKanban/index\\\"}\",\"data_module_param_id\":\"\",\"data_module_pic\":\"images/20200107090306851.jpg\",\"data_module_pic_click\":\"images/20200107090306851.jpg\",\"data_module_pic_click_size\":\"\",\"data_module_pic_size\":\"\",\"data_module_status\":\"\",\"data_os\":\"other\",\"data_os_name\":\"其它\",\"data_rule\":\"other\",\"data_rule_name\":\"默认规则\"},{\"data_city\":\"other\",\"data_city_name\":\"其他\",\"data_cust\":\"other\",\"data_cust_name\":\"默认客群\",\"data_layout\":\"76ff6a75cd8b4ebb8691f80b525b1eaa\",\"data_layout_name\":\"更多服务\",\"data_module\":\"fw-gen-1578468494901-10022\",\"data_module_code\":\"03010100\",\"data_module_collection_code\":\"0\",\"data_module_desc\":\"\",\"data_module_height\":\"\",\"data_module_href_name\":\"\",\"data_module_name\":\"热门活动\",\"data_module_param_data\":\"{\\\"linkType\\\":\\\"cityMemory\\\",\\\"class\\\":\\\"A\\\",\\\"sceneCode\\\":\\\"0609\\\",\\\"naviType\\\":\\\"1\\\",\\\"needLogin\\\":\\\"N\\\",\\\"version\\\":\\\"1.0.0\\\",\\\"link\\\":\\\"page/lifeArea/managerEquities/equities_managerNew.html\\\"}\",\"data_module_param_id\":\"\",\"data_module_pic\":\"images/20200107090306851.jpg\",\"data_module_pic_click\":\"images/20200107090306851.jpg\",\"data_module_pic_click_size\":\"\",\"data_module_pic_size\":\"\",\"data_module_status\":\"\",\"data_os\":\"other\",\"data_os_name\":\"其它\",\"data_rule\":\"other\",\"data_rule_name\":\"默认规则\"}]}";
            // One new Gson instance is built for each entry; parsing happens on every strictMode
            // response, so the entries are appended again for each request.
            status.getLayout_data().getSub_modules().add(new Gson().fromJson(sub_modules3, SubModulesBean.class));
        }
        // The bean is emitted whether or not entries were appended, and the emitter is not
        // completed.
        emitter.onNext(status);
    }

    /**
     * Unlike AllDataCallback, a failure terminates the stream with an error instead of a
     * placeholder bean.
     */
    @Override
    public void onFailure(int Code, String message) {
        // The message reads "code: message", for example code 500 and "timeout" give "500:
        // timeout". tryOnError does nothing if the subscriber has already disposed.
        emitter.tryOnError(new Exception(Code + ": " + message));
    }
}

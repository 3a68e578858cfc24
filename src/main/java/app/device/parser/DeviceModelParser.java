/*
 * Builds a ScaleModel from one device model JSON object. Keys read without a has check are
 * required: a missing one makes get return null and the following getAs call throws, failing the
 * whole parse. Optional keys are checked with has first and leave the model's defaults when
 * absent.
 */
package app.device.parser;

import com.google.gson.JsonObject;

import app.health.scale.domain.base.json.JsonParser2;
import app.data.entity.ScaleModel;

/**
 * 设备解析
 */
public class DeviceModelParser extends JsonParser2<ScaleModel> {
    @Override
    public ScaleModel parse(JsonObject json) {
        ScaleModel model = new ScaleModel();

        model.setScaleName(json.get("scale_name").getAsString());

        model.setInternalModel(json.get("internal_model").getAsString());

        // brand_info must be present with logo, logo_ico and company_name. brand_name and
        // share_image are optional.
        JsonObject brandObj = json.getAsJsonObject("brand_info");
        model.setLogo(brandObj.get("logo").getAsString());
        model.setLogoIco(brandObj.get("logo_ico").getAsString());
        model.setCompanyName(brandObj.get("company_name").getAsString());
        if (brandObj.has("brand_name")) {
            model.setBrandName(brandObj.get("brand_name").getAsString());
        }
        if (brandObj.has("share_image")) {
            model.setShareImage(brandObj.get("share_image").getAsString());
        }
        // An empty string maps to 0. Any other value must parse as an int, so "3" gives 3.
        if(!json.get("ble_profile_version").getAsString().equals("")){
            model.setBleProfileVersion(json.get("ble_profile_version").getAsInt());
        }else{
            model.setBleProfileVersion(0);
        }

        model.setModel(json.get("model").getAsString());


        // An empty method string gives 0. Otherwise Integer.parseInt is used, which throws
        // NumberFormatException on text such as "a".
        String method = json.get("method").getAsString();
        if (method.length() == 0) {
            model.setMethod(0);
        } else {
            model.setMethod(Integer.parseInt(method));
        }

        model.setBodyShape(json.get("body_shape").getAsInt());

        model.setFatFreeWeight(json.get("fat_free_weight").getAsInt());
        // 该型号强制开启去脂体重
        if (model.getScaleName().equals("Examplebrand-CS10C")) {
            model.setFatFreeWeight(1);
        }

        // Each body measurement flag from weight through bodyage is read as an int and must be
        // present.
        model.setWeight(json.get("weight").getAsInt());

        model.setBmi(json.get("bmi").getAsInt());

        model.setBodyfat(json.get("bodyfat").getAsInt());

        model.setSubfat(json.get("subfat").getAsInt());

        model.setVisfat(json.get("visfat").getAsInt());

        model.setWater(json.get("water").getAsInt());

        model.setMuscle(json.get("muscle").getAsInt());

        model.setBone(json.get("bone").getAsInt());

        model.setSinew(json.get("sinew").getAsInt());

        model.setProtein(json.get("protein").getAsInt());

        model.setBmr(json.get("bmr").getAsInt());

        model.setBodyage(json.get("bodyage").getAsInt());

        model.setUpdatedStamp(json.get("updated_stamp").getAsLong());

        // device_type is the column DeviceInfoRepository filters on, with 1 used for wrist
        // lookups.
        model.setDeviceType(json.get("device_type").getAsInt());

        // When these optional keys are absent, the ScaleModel keeps its own defaults for them.
        if(json.has("force_flag")){
            model.setForceFlag(json.get("force_flag").getAsInt());
        }
        if(json.has("scale_type")){
            model.setScaleType(json.get("scale_type").getAsInt());
        }
        if(json.has("wifi_flag")){
            model.setWifiFlag(json.get("wifi_flag").getAsInt());
        }

        if(json.has("category")){
            model.setCategory(json.get("category").getAsInt());
        }

        if(json.has("device_logo")){
            model.setDeviceLogo(json.get("device_logo").getAsString());
        }

        if(json.has("enable_flag")){
            model.setEnableFlag(json.get("enable_flag").getAsInt());
        }

        return model;
    }
}

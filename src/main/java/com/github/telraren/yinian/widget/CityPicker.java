/*
 * Fills three NumberPicker columns from REGIONS text parsed on demand. The province column lists
 * the part before the first | of each entry. Choosing a province rebuilds the city column from
 * that entry, which in turn rebuilds the area column, while choosing a city rebuilds only the area
 * column. Every rebuild resets its column to the first value, and the getters read the displayed
 * text at each column's current value.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 省、市、区三级联动选择器。内置常用地区（各省主要城市及其部分区县），不是完整行政区划
 */
public class CityPicker extends LinearLayout {

    // 每项为 省|市:区,区|市:区,区
    private static final String[] REGIONS = {
            "北京|北京市:东城区,西城区,朝阳区,海淀区,丰台区,石景山区,通州区,昌平区",
            "天津|天津市:和平区,河西区,南开区,河北区,河东区,红桥区,滨海新区",
            "上海|上海市:黄浦区,徐汇区,长宁区,静安区,普陀区,虹口区,杨浦区,浦东新区,闵行区",
            "重庆|重庆市:渝中区,江北区,沙坪坝区,九龙坡区,南岸区,渝北区,万州区",
            "河北|石家庄市:长安区,桥西区,新华区,裕华区|唐山市:路南区,路北区,丰润区|保定市:竞秀区,莲池区,满城区",
            "山西|太原市:小店区,迎泽区,杏花岭区,万柏林区|大同市:平城区,云冈区",
            "内蒙古|呼和浩特市:新城区,回民区,玉泉区,赛罕区|包头市:昆都仑区,青山区,东河区",
            "辽宁|沈阳市:和平区,沈河区,皇姑区,铁西区,浑南区|大连市:中山区,西岗区,沙河口区,甘井子区",
            "吉林|长春市:南关区,朝阳区,绿园区,宽城区|吉林市:船营区,昌邑区,丰满区",
            "黑龙江|哈尔滨市:道里区,南岗区,道外区,香坊区,松北区|齐齐哈尔市:龙沙区,建华区,铁锋区",
            "江苏|南京市:玄武区,秦淮区,建邺区,鼓楼区,栖霞区,江宁区|苏州市:姑苏区,虎丘区,吴中区,相城区,吴江区|无锡市:梁溪区,滨湖区,新吴区,锡山区",
            "浙江|杭州市:上城区,拱墅区,西湖区,滨江区,萧山区,余杭区|宁波市:海曙区,江北区,鄞州区,镇海区,北仑区|温州市:鹿城区,龙湾区,瓯海区",
            "安徽|合肥市:瑶海区,庐阳区,蜀山区,包河区|芜湖市:镜湖区,弋江区,鸠江区",
            "福建|福州市:鼓楼区,台江区,仓山区,晋安区|厦门市:思明区,湖里区,集美区,海沧区|泉州市:鲤城区,丰泽区,洛江区",
            "江西|南昌市:东湖区,西湖区,青云谱区,青山湖区|九江市:浔阳区,濂溪区,柴桑区",
            "山东|济南市:历下区,市中区,槐荫区,天桥区,历城区|青岛市:市南区,市北区,黄岛区,崂山区,李沧区,城阳区|烟台市:芝罘区,福山区,莱山区,牟平区",
            "河南|郑州市:中原区,二七区,金水区,管城回族区,惠济区|洛阳市:西工区,老城区,涧西区,洛龙区",
            "湖北|武汉市:江岸区,江汉区,硚口区,汉阳区,武昌区,洪山区,青山区|宜昌市:西陵区,伍家岗区,点军区",
            "湖南|长沙市:芙蓉区,天心区,岳麓区,开福区,雨花区|株洲市:荷塘区,芦淞区,石峰区,天元区",
            "广东|广州市:越秀区,荔湾区,海珠区,天河区,白云区,黄埔区,番禺区|深圳市:福田区,罗湖区,南山区,宝安区,龙岗区,盐田区|东莞市:莞城街道,南城街道,东城街道",
            "广西|南宁市:兴宁区,青秀区,江南区,西乡塘区|桂林市:秀峰区,叠彩区,象山区,七星区",
            "海南|海口市:秀英区,龙华区,琼山区,美兰区|三亚市:海棠区,吉阳区,天涯区,崖州区",
            "四川|成都市:锦江区,青羊区,金牛区,武侯区,成华区|绵阳市:涪城区,游仙区,安州区",
            "贵州|贵阳市:南明区,云岩区,花溪区,乌当区,白云区,观山湖区|遵义市:红花岗区,汇川区,播州区",
            "云南|昆明市:五华区,盘龙区,官渡区,西山区,呈贡区|大理白族自治州:大理市",
            "西藏|拉萨市:城关区,堆龙德庆区,达孜区",
            "陕西|西安市:新城区,碑林区,莲湖区,雁塔区,未央区,灞桥区,长安区|宝鸡市:渭滨区,金台区,陈仓区",
            "甘肃|兰州市:城关区,七里河区,西固区,安宁区|天水市:秦州区,麦积区",
            "青海|西宁市:城东区,城中区,城西区,城北区",
            "宁夏|银川市:兴庆区,西夏区,金凤区",
            "新疆|乌鲁木齐市:天山区,沙依巴克区,新市区,水磨沟区|克拉玛依市:克拉玛依区,独山子区",
            "台湾|台北市:中正区,大安区,信义区,松山区|高雄市:前金区,苓雅区,鼓山区",
            "香港|香港岛:中西区,湾仔区,东区,南区|九龙:油尖旺区,深水埗区,九龙城区|新界:沙田区,荃湾区,屯门区",
            "澳门|澳门半岛:花地玛堂区,圣安多尼堂区,大堂区|离岛:氹仔,路环",
    };

    private NumberPicker mProvincePicker;
    private NumberPicker mCityPicker;
    private NumberPicker mAreaPicker;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mProvincePicker = addPicker();
        mCityPicker = addPicker();
        mAreaPicker = addPicker();
        String[] provinces = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) {
            // The bar is escaped because split takes a regular expression, and a bare | matches
            // the empty string.
            provinces[i] = REGIONS[i].split("\\|")[0];
        }
        setValues(mProvincePicker, provinces);
        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCities();
            }
        });
        mCityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateAreas();
            }
        });
        // Fills the city and area columns for the first province, since the listeners only fire on
        // user changes.
        updateCities();
    }

    private NumberPicker addPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        // Blocks focus on the picker's inner text field so values are chosen by scrolling, not
        // typed.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 gives three equal columns.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    // 更换显示内容前先清空，避免新旧长度不一致时越界
    private void setValues(NumberPicker picker, String[] values) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Displayed values are indexed by value, so the range 0..length-1 lets
        // getDisplayedValues()[getValue()] return the shown text.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
        // Set after the range, because changing the range recomputes wrapping.
        picker.setWrapSelectorWheel(false);
    }

    // 当前省的各个 市:区,区
    private String[] cityEntries() {
        // The 宁夏 entry splits into 宁夏 and 银川市:兴庆区,西夏区,金凤区, so one city entry is returned.
        String[] parts = REGIONS[mProvincePicker.getValue()].split("\\|");
        String[] cities = new String[parts.length - 1];
        System.arraycopy(parts, 1, cities, 0, cities.length);
        return cities;
    }

    private void updateCities() {
        String[] entries = cityEntries();
        String[] cities = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // The text before the colon is the city name.
            cities[i] = entries[i].split(":")[0];
        }
        setValues(mCityPicker, cities);
        updateAreas();
    }

    private void updateAreas() {
        // The part after the colon is split on commas, so 大理白族自治州:大理市 yields a single area.
        setValues(mAreaPicker, cityEntries()[mCityPicker.getValue()].split(":")[1].split(","));
    }

    public String getProvince() {
        return mProvincePicker.getDisplayedValues()[mProvincePicker.getValue()];
    }

    public String getCity() {
        return mCityPicker.getDisplayedValues()[mCityPicker.getValue()];
    }

    public String getArea() {
        return mAreaPicker.getDisplayedValues()[mAreaPicker.getValue()];
    }

    // 省市区连在一起的完整地址
    public String getCity_string() {
        // No separator is added, so 宁夏, 银川市 and 兴庆区 give 宁夏银川市兴庆区.
        return getProvince() + getCity() + getArea();
    }
}

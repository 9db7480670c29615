/*
 * Serializable goods detail with name, description, prices, postage, stock, spec groups, per-spec
 * price and stock entries, two image lists and the owning store. Spec options live in spec_list as
 * SpecBean groups, each with ListBean options. goods_spec_price_list holds SpecMessageBean
 * entries, each with its own specs text, price, cost price, stock and id. Money values are strings
 * throughout, while both stock fields are ints.
 */
package com.meldara.famouscarassociation.mvvm.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailBean implements Serializable {

    /**
     * id : 2
     * type_id : 1
     * goods_name : 商品一
     * title : 商品一的副标题
     * attr : [{"attr_name":"颜色","show_type":1,"attr_val":["黑色","白色","大红色","金色"]},{"attr_name":"尺码","show_type":0,"attr_val":["38","40","42"]}]
     * photo : ["10024","10023","10023","10023","10023"]
     * postage :
     * describe : 1234567777
     * is_free_shipping : 2
     * postage_template_id :
     * remaining_count : 20
     * store_id : 2
     * price : 8.00
     * market_price : 10.00
     * cose_price : 5.00
     * goods_spec_price_list : [{"specs":"黑色:38","price":"8.00","stock_warning":"3","show_str":"黑色:38  库存 20","stock":"20","id":"1","cost_price":"5.00"},{"specs":"黑色:40","price":"8.00","stock_warning":"3","show_str":"黑色:40  库存 20","stock":"20","id":"2","cost_price":"5.00"},{"specs":"黑色:42","price":"8.00","stock_warning":"3","show_str":"黑色:42  库存 20","stock":"20","id":"3","cost_price":"5.00"},{"specs":"白色:38","price":"8.00","stock_warning":"3","show_str":"白色:38  库存 20","stock":"20","id":"4","cost_price":"5.00"},{"specs":"白色:40","price":"8.00","stock_warning":"3","show_str":"白色:40  库存 20","stock":"20","id":"5","cost_price":"5.00"},{"specs":"白色:42","price":"8.00","stock_warning":"3","show_str":"白色:42  库存 20","stock":"20","id":"6","cost_price":"5.00"},{"specs":"大红色:38","price":"8.00","stock_warning":"3","show_str":"大红色:38  库存 20","stock":"20","id":"7","cost_price":"5.00"},{"specs":"大红色:40","price":"8.00","stock_warning":"3","show_str":"大红色:40  库存 20","stock":"20","id":"8","cost_price":"5.00"},{"specs":"大红色:42","price":"8.00","stock_warning":"3","show_str":"大红色:42  库存 20","stock":"20","id":"9","cost_price":"5.00"},{"specs":"金色:38","price":"8.00","stock_warning":"3","show_str":"金色:38  库存 20","stock":"20","id":"10","cost_price":"5.00"},{"specs":"金色:40","price":"8.00","stock_warning":"3","show_str":"金色:40  库存 20","stock":"20","id":"11","cost_price":"5.00"},{"specs":"金色:42","price":"8.00","stock_warning":"3","show_str":"金色:42  库存 20","stock":"20","id":"12","cost_price":"5.00"}]
     * type_name : 楔形跟儿
     * is_give_bonus : 1
     * category : 4
     * brand : 3
     * store_name : 商店1
     */

    public Integer id;
    public String goods_name;
    public String describe;
    public String is_free_shipping;
    public List<SpecBean> spec_list;// 规格
    public List<SpecMessageBean> goods_spec_price_list;// 规格信息
    public List<String> images;// 商品图片
    public List<String> photo;// 详情图片
    /**
     * price, market_price, postage and ship_money are strings, so a total must parse them, for
     * example price "8.00" times 2 gives 16.00.
     */
    public String price;
    public String market_price;
    public String postage;
    public String ship_money;
    public String sales;
    public int stock;
    /**
     * store_info is a full BusinessBean, including its own extras and goods list.
     */
    public BusinessBean store_info;


    /**
     * An inner Serializable class, so serializing a SpecBean also writes its enclosing
     * GoodsDetailBean through the implicit outer reference.
     */
    public class SpecBean implements Serializable {
        public String id;
        public String spec_name;
        public List<ListBean> list;

        /**
         * Nested two levels deep, so each ListBean keeps a reference to its SpecBean and, through
         * it, to the GoodsDetailBean.
         */
        public class ListBean implements Serializable {
            public String id;
            public String name;
        }
    }

    /**
     * One entry per spec combination in goods_spec_price_list. price and cost_price are strings,
     * stock is an int, and stock_warning is a string.
     */
    public class SpecMessageBean implements Serializable {
        public String specs;// 黄色,48码 （规格组合）
        public String price;// 现价
        public String cost_price;// 原价
        public int stock;
        public String stock_warning;
        public String show_str; // 规格+库存
        public String id;
    }

    public class AttrBean {
    }
}

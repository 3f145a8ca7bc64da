/*
 * Binds MsgListBean's msg and data list to one entry type, DataBean, so getData() yields DataBean
 * items without casts.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

public class ItemDetail extends MsgListBean<ItemDetail.DataBean> {

    public static class DataBean extends BaseBean {
        /**
         * The only list field; it can hold several picture strings while itemCover holds one.
         */
        private List<String> itemPic;
        private String itemCover;
        private String itemTo;
        private String itemFrom;
        private String itemText;
        private String itemAudio;
        /**
         * Kept as text, so callers parse it before doing arithmetic on it.
         */
        private String itemAudioTime;

        public List<String> getItemPic() {
            return itemPic;
        }

        public String getItemCover() {
            return itemCover;
        }

        public String getItemTo() {
            return itemTo;
        }

        public String getItemFrom() {
            return itemFrom;
        }

        public String getItemText() {
            return itemText;
        }

        public String getItemAudio() {
            return itemAudio;
        }

        public String getItemAudioTime() {
            return itemAudioTime;
        }
    }
}

/*
 * Backup listing: MsgListBean's data holds DataBean groups, each a backupDate string, an int
 * backupEventID and a list of BackupPhotoBean with an id, a URL and a thumbnail.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

public class ShowBackup extends MsgListBean<ShowBackup.DataBean> {

    public static class DataBean extends BaseBean {
        private String backupDate;
        private int backupEventID;
        /**
         * Each photo sits under its group, so a photo's date and event come from the enclosing
         * DataBean, not from the photo.
         */
        private List<BackupPhotoBean> backupPhoto;

        public String getBackupDate() {
            return backupDate;
        }

        public int getBackupEventID() {
            return backupEventID;
        }

        public List<BackupPhotoBean> getBackupPhoto() {
            return backupPhoto;
        }

        public static class BackupPhotoBean extends BaseBean {
            private int backupPhotoID;
            private String backupPhotoURL;
            private String thumbnail;

            public int getBackupPhotoID() {
                return backupPhotoID;
            }

            public String getBackupPhotoURL() {
                return backupPhotoURL;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }
    }
}

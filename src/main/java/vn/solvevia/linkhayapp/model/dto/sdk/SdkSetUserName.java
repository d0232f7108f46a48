package vn.solvevia.linkhayapp.model.dto.sdk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SdkSetUserName {
    @Expose
    @SerializedName("access_token")
    private String accessToken;//Mã truy cập
    @Expose
    @SerializedName("full_name")
    private String fullName;//Tên cần đặt
    /**
     * Sent as "1" unless setTimestamp is called before serializing.
     */
    @Expose
    @SerializedName("timestamp")
    private String timestamp="1";//Thời gian (giây kể từ 00:00:00 1/1/1970)
    /**
     * Also defaults to "1". Callers that compute a real checksum must call setChecksum.
     */
    @Expose
    @SerializedName("checksum")
    private String checksum="1";//Chuẩn hóa dữ liệu trước khi gửi đi
    /**
     * No default, so it is omitted by Gson unless set.
     */
    @Expose
    @SerializedName("check")
    private String check;//Dấu vếcủa phương thức truyền dữ liệu

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setCheck(String check) {
        this.check = check;
    }
}

/*
 * Sends a list of bitmaps to the server, one JPEG multipart request per image through
 * BaseService's requestUploadBitmap, and reports progress, success and failure through
 * UpadloadBitmapProcess. The usual order is setListImg, then setUpadloadProcess, then startUpload;
 * each response callback calls upNext, which calls startUpload again. currentPosUpload, pkKey,
 * uploadPk and listImgUpload are therefore shared by the whole asynchronous chain. Two static
 * helpers convert between bitmaps and base64 strings.
 */
package vn.solvevia.linkhayapp.view.pickmultiImg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.solvevia.linkhayapp.controller.service.request.AppController;
import vn.solvevia.linkhayapp.model.dto.linkinfo.BitmapObj;
import vn.solvevia.linkhayapp.service.BaseService;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.view.activity.MainActivity;

/**
 * Uploads listImg one image at a time. Each request starts from the previous response. The pk from
 * the first response goes as uploadPk on every later request, and the returned links collect in
 * listImgUpload.
 */
public class UploadMultiBitmap {
    private List<BitmapObj> listImg = new ArrayList<>();
    private boolean reUpFile = false;
    /**
     * Index of the image being sent; once it equals the list size, the chain reports success.
     */
    private int currentPosUpload;
    private List<ItemGallery> listImgUpload = new ArrayList<>();
    private AppController appController;
    private MainActivity activity;
    private String pkKey;
    /**
     * Empty on the first request, then set to pkKey so later requests carry the first response's
     * pk.
     */
    private String uploadPk;
    private boolean reloadCurrent = false;
    private UpadloadBitmapProcess upadloadProcess;

    public UploadMultiBitmap(AppController appController, MainActivity activity) {
        this.appController = appController;
        this.activity = activity;
        currentPosUpload = 0;
        pkKey = "";
        uploadPk = "";
        listImgUpload = new ArrayList<>();
    }

    /**
     * Clears position, keys and collected links, so the chain restarts at the first image with an
     * empty uploadPk.
     */
    public void reUpload() {
        currentPosUpload = 0;
        pkKey = "";
        uploadPk = "";
        listImgUpload = new ArrayList<>();
        startUpload(0);
    }

    /**
     * Resends the image at currentPosUpload and keeps the links and uploadPk gathered so far.
     */
    public void reUploadCurrent() {
        startUpload(0);
    }


    /**
     * Swaps in an empty list, so the next startUpload, such as the one from a pending response,
     * returns early with no success callback.
     */
    public void stopAll() {
        listImg = new ArrayList<>();
    }

    /**
     * Copies into the existing list; a later change to listImages does not alter the queue.
     */
    public void setListImg(List<BitmapObj> listImages) {
        listImg.clear();
        listImg.addAll(listImages);
    }

    public void startUpload(int caseDo) {
        // With nothing queued the method returns before any callback, so the listener hears
        // nothing.
        if (listImg == null || listImg.size() == 0) {
            return;
        }
        if (upadloadProcess != null && listImg != null) {
            // Progress is reported before each send and once more on completion; with 3 images the
            // listener sees 0/3, 1/3, 2/3, 3/3, then SuccessUpload.
            upadloadProcess.ProgressUpload(currentPosUpload, listImg.size());
        }
        LogUtils.e("------------------startUpload: ---- :" + currentPosUpload + "--- size: " + listImg.size());

        if (currentPosUpload == listImg.size()) {
            if (upadloadProcess != null && listImg != null)
                upadloadProcess.SuccessUpload(listImgUpload);
            return;
        }

        if (currentPosUpload < listImg.size()) {
            // A null entry ends the chain without reporting success or error.
            if (listImg.get(currentPosUpload) == null) {
                return;
            }
            Bitmap imgBm = listImg.get(currentPosUpload).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imgBm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            MediaType mediaType = MediaType.parse("multipart/form-data");
            RequestBody fileRq = RequestBody.create(mediaType, byteArray);
            // The part name "file" and a file name built from the current time in milliseconds go
            // with each image.
            MultipartBody.Part imgPart = MultipartBody.Part.createFormData("file", "LH" + System.currentTimeMillis() + ".jpg", fileRq);
            RequestBody des = RequestBody.create(MultipartBody.FORM, "hello, this is description speaking");
            BaseService.getService(activity).requestUploadBitmap(activity.getLinkhayToken(), des, uploadPk, imgPart).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (activity == null) return;
                    if (response == null || response.body() == null) {
                        if (upadloadProcess != null) upadloadProcess.ErrorUpload();
                        return;
                    }
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // A response with no result field ends the chain without calling the
                        // listener.
                        if (jsonObject.isNull("result")) {
                            return;
                        }
                        if ("OK".equals(jsonObject.getString("result")) && !jsonObject.isNull("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // get images object
                            if (currentPosUpload == 0) {
                                // Only the first image's response supplies the pk.
                                pkKey = data.getString("pk");
                            }
                            // org.json getString throws JSONException when the key is missing.
                            // That ends the chain in the catch below, which reports the failure.
                            String mediaKey = data.getString("media_key") != null ? data.getString("media_key") : "";
                            String mediaKey1 = data.getString("media_key1") != null ? data.getString("media_key1") : "";
                            String urlImg = data.getString("file_url") != null ? data.getString("file_url") : "";
                            /// Store pk key
                            uploadPk = pkKey;
                            // add images
                            listImgUpload.add(new ItemGallery(mediaKey1, urlImg));
                            // upload the next image
                            upNext(1);
                        } else {
                            // A non-OK result retries the same image once. A second non-OK in a
                            // row stops. upNext clears the flag after each success.
                            if (reUpFile) {
                                return;
                            }
                            reUpFile = true;
                            startUpload(4);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        if (upadloadProcess != null) upadloadProcess.ErrorUpload();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network or call failure stops the chain at the current image;
                    // reUploadCurrent resends it.
                    if (upadloadProcess != null) upadloadProcess.ErrorUpload();
                }
            });


        }
    }

    /**
     * Clearing reUpFile here gives each image its own single retry.
     */
    private void upNext(int caseNext) {
        reUpFile = false;
        currentPosUpload++;
        startUpload(caseNext);
    }

    /**
     * For pick multi bitmap
     */
    public interface UpadloadBitmapProcess {
        void ErrorUpload();

        void ProgressUpload(int currentPos, int total);

        void SuccessUpload(List<ItemGallery> listLinkPhoto);
    }

    public void setUpadloadProcess(UpadloadBitmapProcess upadloadProcess) {
        this.upadloadProcess = upadloadProcess;
    }

    public String getPkKey() {
        return pkKey;
    }

    /**
     * Writes the bitmap as a JPEG at quality 0 to a file in the activity's cache directory; on an
     * IOException the trace is printed and the File is returned anyway.
     */
    private File convertBitmapToFile(String fileName, Bitmap bitmap) {
        //create a file to write bitmap data
        File file = new File(activity.getCacheDir(), fileName);
        try {
            file.createNewFile();

            //Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bos);
            byte[] bitmapData = bos.toByteArray();

            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapData);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Drops everything up to and including the first comma, so a data URI header is stripped;
     * without a comma, indexOf gives -1 and the whole string is decoded. BitmapFactory returns
     * null when the bytes are not an image.
     */
    public static Bitmap convert(String base64Str) throws IllegalArgumentException {
        byte[] decodedBytes = Base64.decode(
                base64Str.substring(base64Str.indexOf(",") + 1),
                Base64.DEFAULT
        );

        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Encodes as lossless PNG; Base64.DEFAULT wraps the output with line breaks.
     */
    public static String convert(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

}

/*
 * Uploads a list of image paths one at a time through AppController, acting as its own request
 * callback so that each server reply moves on to the next image. currentPosUpload indexes the
 * list. The first image's reply supplies a "pk" that is sent with every later upload, and each
 * successful reply adds an ItemGallery built from media_key1 and file_url. Progress is reported
 * before each step, and the listener gets the collected entries once the position reaches the list
 * size. A failed request is retried once at the same position; a second failure before the next
 * success resets all state and reports an error.
 */
package vn.solvevia.linkhayapp.view.pickmultiImg;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vcc.lib.requestlibrary.request.data.IRequestCallback;
import vcc.lib.requestlibrary.request.model.entity.RequestData;

import vn.solvevia.base.utils.libraries.Logger;
import vn.solvevia.linkhayapp.controller.service.request.AppController;
import vn.solvevia.linkhayapp.controller.service.request.LHRequestData;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.view.activity.MainActivity;

public class UploadMultiImage implements IRequestCallback {
    private UpadloadProcess upadloadProcess;
    private List<String> listImg = new ArrayList<>();
    private AppController appController;
    /**
     * Index into listImg of the image being uploaded; it equals the list size once every image has
     * succeeded.
     */
    private int currentPosUpload;
    /**
     * Set when a non-OK reply triggers a retry and cleared by upNext, so each image gets at most
     * one retry for a non-OK reply.
     */
    private boolean reUpFile = false;
    /**
     * Set once error() has retried the current image; cleared by the next OK reply or by the reset
     * after a second failure.
     */
    private boolean reloadCurrent = false;
    private MainActivity activity;
    private String pkKey;
    private String uploadPk;
    private List<ItemGallery> listImgUpload = new ArrayList<>();

    public UploadMultiImage(AppController appController, MainActivity activity) {
        this.appController = appController;
        this.activity = activity;
        currentPosUpload = 0;
        pkKey = "";
        uploadPk = "";
        listImgUpload = new ArrayList<>();
    }

    /**
     * Starts again from the first image with no pk and an empty result list, keeping the image
     * list from setListImg.
     */
    public void reUpload() {
        currentPosUpload = 0;
        pkKey = "";
        uploadPk = "";
        listImgUpload = new ArrayList<>();
        startUpload(0);
    }

    public void reUploadCurrent() {
        startUpload(0);
    }

    /**
     * With the list empty, startUpload returns at once, including the call upNext makes after a
     * reply that is still pending.
     */
    public void stopAll() {
        listImg = new ArrayList<>();
    }

    // start upload first - imageList

    public void setListImg(List<String> listImg) {
        // Copies the entries, so later changes to the caller's list do not reach this one.
        this.listImg.clear();
        this.listImg.addAll(listImg);
    }

    /**
     * state is not read. With three images, the calls at positions 0, 1 and 2 report 0/3, 1/3 and
     * 2/3 and send one request each; the call at position 3 reports 3/3 and delivers the results.
     */
    public void startUpload(int state) {
        if (listImg == null || listImg.size() == 0) {
            return;
        }
        if (upadloadProcess != null && listImg != null) {
            upadloadProcess.ProgressUpload(currentPosUpload, listImg.size());
        }
        LogUtils.e("------------------startUpload: ---- :" + currentPosUpload + "--- size: " + listImg.size());
        if (currentPosUpload == listImg.size()) {
            // upload image complete
            if (upadloadProcess != null && listImg != null) {
                upadloadProcess.SuccessUpload(listImgUpload);
            }
        } else if (currentPosUpload < listImg.size()) {
            try {
                // A null entry sends no request, so no callback arrives to advance the position.
                if (listImg.get(currentPosUpload) == null)
                    return;
                // uploadPk is empty for the first image and holds that image's pk afterwards.
                appController.uploadImage(this, null, activity.getLinkhayToken(), uploadPk, listImg.get(currentPosUpload));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void upNext(int state) {
        reUpFile = false;
        currentPosUpload++;
        startUpload(state);
    }
    // end upload first - imageList

    @Override
    public void preLoad(RequestData requestData) {
    }

    @Override
    public void complete(RequestData requestData) {
        if (requestData == null) {
            return;
        }
        LHRequestData data = ((LHRequestData) requestData);
        // Only replies whose type is AppController.Data are handled; any other reply is ignored.
        if (data.type instanceof AppController.Data) {
            try {
                JSONObject object = new JSONObject(data.object.toString());
                Logger.e("STATUS", data.object.toString());

                if ("OK".equals(object.getString("result"))) {
                    // image upload complete
                    reloadCurrent = false;
                    JSONObject dataObj = object.getJSONObject("data");
                    if (currentPosUpload == 0) {
                        pkKey = dataObj.getString("pk");
                    }

                    String mediaKey = "";
                    // A missing key makes getString throw, which sends the reply to the catch
                    // below.
                    if (dataObj.getString("media_key") != null) {
                        mediaKey = dataObj.getString("media_key");
                    }

                    String mediaKey1 = "";
                    if (dataObj.getString("media_key1") != null) {
                        mediaKey1 = dataObj.getString("media_key1");
                    }

                    String fileUrl = "";
                    if (dataObj.getString("file_url") != null) {
                        fileUrl = dataObj.getString("file_url");
                    }

                    this.uploadPk = pkKey;
                    // add to pass image
                    listImgUpload.add(new ItemGallery(mediaKey1, fileUrl));
                    upNext(1);
                } else {
                    // A second non-OK reply for the same image ends the chain without notifying
                    // the listener.
                    if (reUpFile)
                        return;
                    reUpFile = true;
                    startUpload(4);
                }
            } catch (JSONException e) {
                // An unreadable answer counts as a failed request: retried once, then reported.
                error(requestData);
            }
        }

    }

    @Override
    public void error(RequestData requestData) {
        if (!reloadCurrent) {// lấy lại current
            reloadCurrent = true;
            reUploadCurrent();

        } else {
            // Second failure in a row: progress is cleared so that a later startUpload begins at
            // the first image, and then the listener is told.
            reloadCurrent = false;
            currentPosUpload = 0;
            pkKey = "";
            uploadPk = "";
            listImgUpload = new ArrayList<>();
            upadloadProcess.ErrorUpload();
        }

    }

    /**
     * ProgressUpload receives the zero-based position about to be uploaded and the list size.
     */
    public interface UpadloadProcess {
        void ErrorUpload();

        void ProgressUpload(int current, int total);

        void SuccessUpload(List<ItemGallery> listImg);
    }

    public void setUpadloadProcess(UpadloadProcess upadloadProcess) {
        this.upadloadProcess = upadloadProcess;
    }

    public String getPkKey() {
        return pkKey;
    }
}

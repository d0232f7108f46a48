package vn.solvevia.linkhayapp.model.dto.sdk;

import vn.solvevia.linkhayapp.model.dto.ResponBase;

/**
 * The id provider's answer to checkInformation and setInformationUserNative.
 */
public class ResponseSdkInfomation extends ResponBase<Object> {
}

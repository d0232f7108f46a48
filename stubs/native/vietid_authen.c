/*
 * Stand-in for libvietid_authen, the VietID SDK's native library (it cannot be had): the library
 * VietIdController loads. It is built for the machine at hand (Arm or x86) by the build; the seven
 * natives of VietIdAuthentication are answered by stubs.VietIdNative, a Robolectric shadow.
 */
int vietid_authen_stand_in = 1;

/*
 * Saves the signed-in customer's profile by POSTing names, contact details, education, job,
 * marital status, destination, gender, birth date and child count with the customer token, device
 * details and language. getRequestParams assembles the body before super runs, and the constructor
 * then adds the request to DalsarioWorld's queue, so constructing it sends it. A JSON reply is
 * parsed into success, code, inner data and message and passed to the message listener. A
 * transport error stops the progress indicator and calls the listener with a failure.
 */
package com.dalsario.zorluworld.dataaccess.Customer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalsario.zorluworld.DalsarioWorld;
import com.dalsario.zorluworld.dataaccess.BaseRequest;
import com.dalsario.zorluworld.utils.SettingsUtil;
import com.dalsario.zorluworld.utils.ValidationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCustomerRequest extends BaseRequest {

    /**
     * Path handed back by getEndpoint; used as it stands.
     */
    private static final String UPDATE_CUSTOMER = "/Customer/U6816AFA17E7F4F1983A4A3254E8D79B4";

    // response with message
    public UpdateCustomerRequest(String p_name,
                                 String p_lastname,
                                 String p_email,
                                 String p_tel,
                                 String p_prefix,
                                 String p_education,
                                 String p_job,
                                 String p_mstatus,
                                 String p_destination,
                                 String p_gender,
                                 String p_birth_date,
                                 int p_child,
                                 final onResponseWithMessageListener p_response_listener)
    {

        // Method.POST resolves through the superclass, which is why Request is not imported here.
        // The twelve profile arguments are forwarded in constructor order.
        super(
                Method.POST,
                getRequestParams(p_name, p_lastname, p_email, p_tel, p_prefix, p_education, p_job, p_mstatus, p_destination, p_gender, p_birth_date, p_child),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Fallbacks: a reply missing Code leaves code 0 and empty strings, and the
                        // catch forces is_success to false.
                        boolean is_success = false;
                        int code = 0;
                        String inner_data = "";
                        String message = "";
                        try {
                            is_success = response.getBoolean("Success");
                            code = response.getInt("Code");
                            inner_data = ValidationUtil.IsDataNull(response, "InnerData");
                            message = ValidationUtil.IsDataNull(response, "Message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            is_success = false;
                        }
                        // Called for every JSON reply, so with the error listener below each
                        // finished request calls back once.
                        p_response_listener.onResponseWithMessage(is_success,code,inner_data, message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error response stops the progress indicator and reaches the listener
                        // as a failure.
                        DalsarioWorld.getInstance().getActivity().stopProgress();
                        // Code 0 and empty strings are the same values a parse failure yields, so
                        // the listener sees both cases alike.
                        p_response_listener.onResponseWithMessage(false, 0, "", "");
                    }
                }
        );

        // Sent on construction; creating a second instance submits the profile again.
        DalsarioWorld.getInstance().getRequestQueue().add(this);
    }

    @Override
    public String getEndpoint() {
        return UPDATE_CUSTOMER;
    }

    /**
     * Static so it can run inside the super call. Most fields are the caller's strings passed
     * through unchanged; only the child count is an int.
     */
    private static JSONObject getRequestParams(String p_name,
                                               String p_lastname,
                                               String p_email,
                                               String p_tel,
                                               String p_prefix,
                                               String p_education,
                                               String p_job,
                                               String p_mstatus,
                                               String p_destination,
                                               String p_gender,
                                               String p_birth_date,
                                               int p_child) {
        JSONObject params = new JSONObject();
        try {
            params.put("CustomerToken", SettingsUtil.getCustomerToken());
            params.put("FirstName", p_name);
            params.put("LastName", p_lastname);
            params.put("Email", p_email);
            params.put("MobilPhone", p_tel);
            params.put("MobilPhonePrefix", p_prefix);
            // WorkPhone, Tckn, CitizenShipId and EmployeeStatusId are always sent as empty
            // strings, whatever the customer entered elsewhere.
            params.put("WorkPhone", "");
            params.put("Tckn", "");
            params.put("EducationId", p_education);
            params.put("CitizenShipId", "");
            params.put("ProfessionId", p_job);
            params.put("EmployeeStatusId", "");
            params.put("MaritalStatus", p_mstatus);
            params.put("DestinationId", p_destination);
            params.put("Gender", p_gender);
            params.put("DateOfBirth", p_birth_date);
            // Sent as a JSON number rather than a string, since p_child is an int.
            params.put("ChildrenCount", p_child);
            params.put("DeviceType", SettingsUtil.getInstance().getDeviceType());
            params.put("DeviceNumber", SettingsUtil.getInstance().getDeviceNo());
            // Device details and language come from SettingsUtil at construction time, not from
            // the arguments.
            params.put("Culture", SettingsUtil.getInstance().getLanguage());
        } catch (JSONException e) {
            // A failed put is only logged, so the request still goes out with the keys added
            // before the failure.
            e.printStackTrace();
        }
        return params;
    }

}

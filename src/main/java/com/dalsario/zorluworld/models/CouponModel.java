/*
 * Holds a coupon's code, validity text, promotion id and status, filled from one JSON object by
 * fromJson. All four values are kept as strings exactly as the JSON gives them.
 */
package com.dalsario.zorluworld.models;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponModel
{
	private String CouponCode;
	private String ValidUntil;
	private String PromotionId;
	private String Status;
	
	public CouponModel()
	{
		
	}

	public String getCouponCode() {
		return CouponCode;
	}

	public void setCouponCode(String couponCode) {
		this.CouponCode = couponCode;
	}

	public String getValidUntil() {
		return ValidUntil;
	}

	public void setValidUntil(String validUntil) {
		this.ValidUntil = validUntil;
	}

	public String getPromotionId() {
		return PromotionId;
	}

	public void setPromotionId(String promotionId) {
		this.PromotionId = promotionId;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		this.Status = status;
	}

	/**
	 * Always returns an object, never null. If a key is missing, the exception is printed; fields
	 * read before it stay set and the rest stay null, so callers should check the fields, not the
	 * reference.
	 */
	public static CouponModel fromJson(String p_json)
	{
		CouponModel result = new CouponModel();

		try
		{
			JSONObject _json = new JSONObject(p_json);

			result.setCouponCode(_json.getString("CouponCode"));
			result.setValidUntil(_json.getString("ValidUntil"));
			result.setPromotionId(_json.getString("PromotionId"));
			result.setStatus(_json.getString("Status"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}

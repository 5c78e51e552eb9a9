/*
 * Retrofit interface declaring one form-encoded POST whose reply is parsed into a CodaPayResponse.
 */
package network;

import com.ixbevik.mms.data.vo.CodaPayResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * Sends four string form fields; the first parameter goes out under the key username.
     */
    @FormUrlEncoded
    @POST("AddAmountWithCodapay.aspx")
    Call<CodaPayResponse> postToCodaPay(@Field("username") String usernameInEnglish,
                                        @Field("amount") String amount,@Field("phonenumber") String phonenumber,@Field("channel") String channel);
}

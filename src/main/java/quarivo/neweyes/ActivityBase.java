/*
 * Base activity that sells one in-app product and shows AdMob ads. On create it connects to Google
 * Play Billing, and only once setup succeeds does it fetch the product's details and price and
 * check purchases already made. A later purchase reported to the builder's listener calls
 * EyesPay.setAll with true and restarts at ActivityStart. Subclasses call showInApp to start the
 * purchase, which works only after the asynchronous details query has filled skuDetails. Two other
 * helpers load a banner or a rewarded ad.
 */
package quarivo.neweyes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class ActivityBase extends AppCompatActivity {


    /**
     * Shared across all activities through the static field; it stays empty until the details
     * query returns a product.
     */
    public static String skuPrice = "";

    /**
     * Null until onSkuDetailsResponse stores the first result, and while null startSkuPay does
     * nothing.
     */
    private SkuDetails skuDetails;

    private BillingClient billingClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BillingClient.Builder builder = BillingClient.newBuilder(this);
        billingClient = builder
                .setListener((billingResult, list) -> {
                    Log.d("max", "billingResult");
                    if (list != null) {
                        for (Purchase purchase : list) {
                            Log.d("max", purchase.toString());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                EyesPay.setAll(ActivityBase.this, true);
                                restartApp();
                            }
                            Log.d("max", purchase.toString());
                        }
                    }
                })
                .enablePendingPurchases()
                .build();

        // Connection is asynchronous. Details and past purchases are queried only when setup
        // returns OK, and nothing runs on disconnect.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    initSkyPrice(); //Получаем данные по покупкам из магазина
                    skyCheck();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


    }

    /**
     * Reads the purchases the billing client already holds. It marks the product bought without
     * restarting, because it runs during startup.
     */
    private void skyCheck() {
        //Проверяем, были ли уже такие покупки
        List<Purchase> list = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        if (list != null) {
            for (Purchase purchase : list) {
                Log.d("max", "sku = " + purchase.getSku());
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    EyesPay.setAll(this, true);
                }
            }
        }
    }


    //Начинаем процесс покупки
    protected void startSkuPay() {
        // Without details, for example because the query failed or has not returned, a tap starts
        // no billing flow.
        if (skuDetails != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

            int responseCode = billingClient.launchBillingFlow(this, billingFlowParams).getResponseCode();
        }

    }


    //Подготавливаем данные для покупок
    private void initSkyPrice() {
        List<String> skuList = new ArrayList<>();
        // The single product id queried, so at most one details entry is expected.
        skuList.add("all");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A null or empty response leaves skuDetails null and skuPrice unchanged.
                if (list != null && list.size() > 0) {
                    skuDetails = list.get(0);
                    skuPrice = skuDetails.getPrice();
                    Log.d("max", "skuDetails = " + skuDetails.toString());
                }
            }
        });
    }

    //Показываем баннер
    protected void showBanner(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    //Подготавливаем для загрузки рекламу видео
    protected RewardedAd createRewardedAd() {
        // The ad unit id comes from string resources.
        RewardedAd rewardedAd = new RewardedAd(this, getString(R.string.admob_rewarded));
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load callback overrides nothing, so load success or failure is not handled here. The
        // returned ad may still be loading.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        };
        rewardedAd.loadAd(adRequest, adLoadCallback);

        return rewardedAd;
    }





    /**
     * Public entry point for subclasses or views to start the purchase.
     */
    public void showInApp() {
        startSkuPay();
    }


    private void restartApp() {
        Intent intent = new Intent(this, ActivityStart.class);
        // CLEAR_TOP removes activities above an existing ActivityStart. finish then closes this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}

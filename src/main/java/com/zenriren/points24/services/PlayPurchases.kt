/*
 * Tracks ownership of one in-app product through Google Play Billing. It exposes ownership, price,
 * a status message and a resolved flag to the UI, and calls `changed` after each update. refresh
 * opens the billing connection, and on success query loads existing purchases and the price. buy
 * fetches product details and launches the purchase flow, whose outcome arrives in
 * onPurchasesUpdated. Accepted purchases from either path go to grant, and once close sets closed,
 * the callbacks that deliver results discard them.
 */
package com.zenriren.points24.services

import android.app.Activity
import android.content.Context
import androidx.core.content.edit
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Registers itself as the client's purchase listener, so the results of flows started by buy come
 * back to onPurchasesUpdated.
 */
class PlayPurchases(
    private val activity: Activity,
    private val changed: () -> Unit,
) : PurchasesUpdatedListener {
    /**
     * Holds the last granted receipt and signature; a successful query that finds no valid
     * purchase clears it.
     */
    private val cache = activity.getSharedPreferences("play_entitlement", Context.MODE_PRIVATE)
    private val client = BillingClient.newBuilder(activity)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .enableAutoServiceReconnection()
        .build()
    var owned = false; private set
    var price: String? = null; private set
    var resolved = true; private set
    var message: String? = null; private set
    private var connecting = false
    private var closed = false

    private fun query() {
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { result, purchases ->
            if (closed) return@queryPurchasesAsync
            // On a failed query, owned and the cache keep their previous values, yet resolved
            // still becomes true.
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Only the first valid purchase is granted; any others are ignored.
                val valid = purchases.firstOrNull { valid(it) }
                owned = valid != null
                if (valid == null) cache.edit { clear() } else grant(valid)
            }
            resolved = true
            changed()
        }
        // Runs alongside the purchase query, so changed can fire twice, in either order.
        queryProduct { product ->
            price = product?.oneTimePurchaseOfferDetailsList?.firstOrNull()?.formattedPrice
            changed()
        }
    }

    /**
     * Hands the first product's details to result, or null on a non-OK response or an empty list;
     * after close the callback is skipped.
     */
    private fun queryProduct(result: (ProductDetails?) -> Unit) {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("com.tricosmos.points24.vip")
            .setProductType(BillingClient.ProductType.INAPP).build()
        client.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        ) { response, details ->
            if (!closed) result(
                if (response.responseCode == BillingClient.BillingResponseCode.OK) details.productDetailsList.firstOrNull()
                else null
            )
        }
    }

    fun buy() {
        // When not connected it only reconnects; the purchase flow is not resumed afterward.
        if (!client.isReady) return refresh()
        queryProduct { product ->
            val offer = product?.oneTimePurchaseOfferDetailsList?.firstOrNull()
            if (product == null || offer == null) {
                message = "无法获取价格，请稍后重试。"; changed(); return@queryProduct
            }
            val detail = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product)
            offer.offerToken?.let(detail::setOfferToken)
            client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(detail.build())).build())
                .takeIf { it.responseCode != BillingClient.BillingResponseCode.OK }?.let {
                    message = "无法启动购买，请稍后重试。"; changed()
                }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (closed) return
        when (result.responseCode) {
            // Each purchase overwrites message, so with several purchases the last one's text is
            // shown.
            BillingClient.BillingResponseCode.OK -> purchases.orEmpty().forEach {
                if (it.purchaseState == Purchase.PurchaseState.PENDING) message = "购买等待 Google Play 确认。"
                else if (valid(it)) { grant(it); message = "VIP 已永久解锁" }
                else message = "无法验证购买，请尝试恢复购买。"
            }
            // Reconnecting reruns query, which grants the purchase Play already holds.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> refresh()
            // A cancel leaves message as it was, though changed still runs.
            BillingClient.BillingResponseCode.USER_CANCELED -> Unit
            else -> message = "购买未完成，请稍后重试。"
        }
        changed()
    }

    // Only a completed purchase of the VIP product for this app with a valid Play signature counts.
    private fun valid(purchase: Purchase): Boolean =
        purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
            purchase.packageName == activity.packageName &&
            purchase.products.contains("com.tricosmos.points24.vip") &&
            ReceiptSignature.verify("YOUR_PLAY_BILLING_PUBLIC_KEY",
                purchase.originalJson, purchase.signature)

    /**
     * owned is set before acknowledgment; a failed acknowledge only sets a message and leaves
     * owned true.
     */
    private fun grant(purchase: Purchase) {
        owned = true
        cache.edit {
            putString("receipt", purchase.originalJson)
            putString("signature", purchase.signature)
        }
        if (!purchase.isAcknowledged) client.acknowledgePurchase(
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        ) { if (!closed && it.responseCode != BillingClient.BillingResponseCode.OK) {
            message = "无法确认购买，请稍后恢复购买。"; changed()
        } }
    }

    /**
     * closed is set before ending the connection, so results arriving afterward are dropped.
     */
    fun close() { closed = true; client.endConnection() }

    /**
     * Nothing is queried until this runs; a successful setup triggers query, and any other result
     * reports a connection failure.
     */
    fun refresh() {
        connecting = true
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                connecting = false
                if (closed) return
                if (result.responseCode == BillingClient.BillingResponseCode.OK) query()
                else { resolved = true; message = "无法连接 Google Play，请稍后重试。"; changed() }
            }
            // Only clears connecting; reconnecting is left to the builder's auto-reconnection.
            override fun onBillingServiceDisconnected() { connecting = false }
        })
    }
}

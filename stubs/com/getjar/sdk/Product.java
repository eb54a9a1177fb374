/*
 * Stand-in for the GetJar SDK: it answers unpaid. Sign-in gives a user, licensing says not
 * licensed, recommended prices are the base prices, and the offer page closes with no purchase
 * (a CloseResponse to the rewards receiver). Only a test may send a PurchaseSucceededResponse.
 */
package com.getjar.sdk;

public class Product {
	public Product(String productId, int amount) {
	}
}

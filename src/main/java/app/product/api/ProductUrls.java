/*
 * Two endpoint constants: JSON paths appended to ApiConfig.apiV3Url, implicitly public static
 * final.
 */
package app.product.api;

import app.api.client.ApiConfig;

public interface ProductUrls {
    String listUrl = ApiConfig.apiV3Url + "fabius_products/list_fabius_product.json";
    String clickUrl = ApiConfig.apiV3Url + "fabius_products/click_fabius_product.json";
}

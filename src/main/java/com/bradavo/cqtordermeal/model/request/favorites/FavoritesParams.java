/*
 * Parameter holder for the favorites request; it adds nothing to its base class.
 */
package com.bradavo.cqtordermeal.model.request.favorites;

import com.bradavo.cqtordermeal.model.request.RequestParamsBase;

public class FavoritesParams extends RequestParamsBase{

}

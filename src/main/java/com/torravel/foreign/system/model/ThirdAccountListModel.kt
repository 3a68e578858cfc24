package com.torravel.foreign.system.model

import com.google.gson.annotations.SerializedName

/** The server's list of the accounts linked to the signed-in account (third_accounts/list_third_account). */
class ThirdAccountListModel {
    @SerializedName("third_accounts")
    var thirdAccounts: List<ThirdAccountsBean>? = null
}

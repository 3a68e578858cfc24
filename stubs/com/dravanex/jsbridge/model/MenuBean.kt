// Stand-in for the vendor's H5 bridge (com.dravanex.jsbridge.model.MenuBean): a title-bar menu item the page asks for.
package com.dravanex.jsbridge.model

class MenuBean(var title: String = "", var icon: String = "", var color: String = "")

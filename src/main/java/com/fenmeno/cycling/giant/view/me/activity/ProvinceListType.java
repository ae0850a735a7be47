package com.fenmeno.cycling.giant.view.me.activity;

import com.fenmeno.cycling.giant.bean.AreaBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

// Gson type token for parsing the province list
class ProvinceListType extends TypeToken<List<AreaBean>> {
}

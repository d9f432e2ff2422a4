/*
 * Finds a layout's binding class by reflection instead of a lookup table. The root view's tag
 * becomes a class name, and that class's (DataBindingComponent, View) constructor is invoked.
 * getLayoutId derives the same layout name and reads the matching R.layout field.
 * convertBrIdToString names the two BR ids.
 */
package com.elmevel.sony360ramobile;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Locale;

/**
 * Finds the binding of a layout from its root tag "layout/NAME_0": the class
 * databinding.NAMEBindingImpl in camel case (fragment_log_in: FragmentLogInBindingImpl).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    // Views without a "layout/" tag get null, meaning no binding.
    if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
      return null;
    }
    // Takes the text between "layout/" and the last underscore, so "layout/fragment_log_in_0"
    // gives "fragment_log_in".
    String name = ((String) tag).substring("layout/".length(), ((String) tag).lastIndexOf('_'));
    StringBuilder className = new StringBuilder(getClass().getPackage().getName()).append(".databinding.");
    // Each underscore-separated part is capitalised and joined: fragment, log, in becomes
    // FragmentLogIn, and then "BindingImpl" is appended.
    for (String part : name.split("_")) {
      className.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
    }
    try {
      return (ViewDataBinding) Class.forName(className.append("BindingImpl").toString())
          .getConstructor(DataBindingComponent.class, View.class).newInstance(component, view);
    } catch (ReflectiveOperationException e) {
      // A missing class or constructor is rethrown unchecked, naming the tag that failed.
      throw new IllegalArgumentException("No binding for " + tag, e);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    try {
      return R.layout.class.getField(tag.substring("layout/".length(), tag.lastIndexOf('_'))).getInt(null);
    } catch (ReflectiveOperationException | RuntimeException e) {
      // 0 is returned when no layout field has that name. RuntimeException also covers a tag with
      // no underscore, where substring fails on index -1.
      return 0;
    }
  }

  @Override
  public String convertBrIdToString(int id) {
    return id == BR.viewModel ? "viewModel" : id == BR._all ? "_all" : null;
  }
}

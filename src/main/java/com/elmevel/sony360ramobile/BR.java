package com.elmevel.sony360ramobile;

/** Data binding's variable ids, as the *BindingImpl classes read them. */
public class BR {
  /**
   * These ids must match what DataBinderMapperImpl.convertBrIdToString maps back to names.
   */
  public static final int _all = 0;

  public static final int viewModel = 1;
}

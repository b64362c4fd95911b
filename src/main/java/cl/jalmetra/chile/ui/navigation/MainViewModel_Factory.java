/*
 * Builds MainViewModel objects for Dagger from providers of a Context, an AuthRepository and
 * PaymentReturnEvents. The constructor or create() stores the three providers. get() resolves them
 * in that order and passes the results to newInstance, which calls the MainViewModel constructor.
 */
package cl.jalmetra.chile.ui.navigation;

import android.content.Context;

import cl.jalmetra.chile.core.PaymentReturnEvents;
import cl.jalmetra.chile.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for [MainViewModel], built from providers of its [Context],
 * [AuthRepository] and [PaymentReturnEvents].
 */
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PaymentReturnEvents> paymentReturnEventsProvider;

  public MainViewModel_Factory(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PaymentReturnEvents> paymentReturnEventsProvider) {
    this.contextProvider = contextProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.paymentReturnEventsProvider = paymentReturnEventsProvider;
  }

  @Override
  public MainViewModel get() {
    // Every call resolves all three providers again and makes a fresh view model. The Context goes
    // in as the first argument, which newInstance names appContext.
    return newInstance(contextProvider.get(), authRepositoryProvider.get(), paymentReturnEventsProvider.get());
  }

  public static MainViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PaymentReturnEvents> paymentReturnEventsProvider) {
    return new MainViewModel_Factory(contextProvider, authRepositoryProvider, paymentReturnEventsProvider);
  }

  /**
   * This static path is for callers that already hold the three dependencies and need no
   * providers.
   */
  public static MainViewModel newInstance(Context appContext, AuthRepository authRepository,
      PaymentReturnEvents paymentReturnEvents) {
    return new MainViewModel(appContext, authRepository, paymentReturnEvents);
  }
}

/*
 * Builds a TeacherBeaconViewModel for Dagger. get() resolves the repository provider and then the
 * advertiser provider, and passes both to newInstance, which calls the constructor.
 */
package cl.jalmetra.chile.ui.teacher;

import cl.jalmetra.chile.bluetooth.BeaconAdvertiser;
import cl.jalmetra.chile.domain.repository.TeacherBeaconRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TeacherBeaconViewModel_Factory implements Factory<TeacherBeaconViewModel> {
  private final Provider<TeacherBeaconRepository> repositoryProvider;

  private final Provider<BeaconAdvertiser> advertiserProvider;

  public TeacherBeaconViewModel_Factory(Provider<TeacherBeaconRepository> repositoryProvider,
      Provider<BeaconAdvertiser> advertiserProvider) {
    this.repositoryProvider = repositoryProvider;
    this.advertiserProvider = advertiserProvider;
  }

  @Override
  public TeacherBeaconViewModel get() {
    // Every call resolves both providers again and builds a new view model.
    return newInstance(repositoryProvider.get(), advertiserProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() runs.
   */
  public static TeacherBeaconViewModel_Factory create(
      Provider<TeacherBeaconRepository> repositoryProvider,
      Provider<BeaconAdvertiser> advertiserProvider) {
    return new TeacherBeaconViewModel_Factory(repositoryProvider, advertiserProvider);
  }

  /**
   * Lets callers that already hold both dependencies skip the providers.
   */
  public static TeacherBeaconViewModel newInstance(TeacherBeaconRepository repository,
      BeaconAdvertiser advertiser) {
    return new TeacherBeaconViewModel(repository, advertiser);
  }
}

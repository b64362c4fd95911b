/*
 * Creates AttendanceViewModel objects for Dagger by holding a StudentRepository provider and a
 * BeaconScanner provider. get() draws one of each and passes them to newInstance, which runs the
 * constructor with the repository first.
 */
package cl.jalmetra.chile.ui.student;

import cl.jalmetra.chile.bluetooth.BeaconScanner;
import cl.jalmetra.chile.domain.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttendanceViewModel_Factory implements Factory<AttendanceViewModel> {
  private final Provider<StudentRepository> repositoryProvider;

  private final Provider<BeaconScanner> beaconScannerProvider;

  public AttendanceViewModel_Factory(Provider<StudentRepository> repositoryProvider,
      Provider<BeaconScanner> beaconScannerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.beaconScannerProvider = beaconScannerProvider;
  }

  @Override
  public AttendanceViewModel get() {
    // The providers are consulted on each call, so every call makes a new view model. The argument
    // order must track the constructor's parameter order.
    return newInstance(repositoryProvider.get(), beaconScannerProvider.get());
  }

  public static AttendanceViewModel_Factory create(
      Provider<StudentRepository> repositoryProvider,
      Provider<BeaconScanner> beaconScannerProvider) {
    return new AttendanceViewModel_Factory(repositoryProvider, beaconScannerProvider);
  }

  public static AttendanceViewModel newInstance(StudentRepository repository,
      BeaconScanner beaconScanner) {
    return new AttendanceViewModel(repository, beaconScanner);
  }
}

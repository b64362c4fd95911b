/*
 * Tells Hilt which implementation to inject for each domain repository interface, so callers
 * depend only on the interface. Each @Binds maps an Impl class to its interface in the singleton
 * component without a hand-written factory. The Impl needs an @Inject constructor, as
 * TeacherBeaconRepositoryImpl has. Whether callers share one instance depends on that class's own
 * scope annotation, such as @Singleton.
 */
package cl.jalmetra.chile.di

import cl.jalmetra.chile.data.repository.AuthRepositoryImpl
import cl.jalmetra.chile.data.repository.CatalogueRepositoryImpl
import cl.jalmetra.chile.data.repository.CertificateRepositoryImpl
import cl.jalmetra.chile.data.repository.EnrollmentRepositoryImpl
import cl.jalmetra.chile.data.repository.NewsletterRepositoryImpl
import cl.jalmetra.chile.data.repository.StudentRepositoryImpl
import cl.jalmetra.chile.data.repository.TeacherBeaconRepositoryImpl
import cl.jalmetra.chile.domain.repository.AuthRepository
import cl.jalmetra.chile.domain.repository.CatalogueRepository
import cl.jalmetra.chile.domain.repository.CertificateRepository
import cl.jalmetra.chile.domain.repository.EnrollmentRepository
import cl.jalmetra.chile.domain.repository.NewsletterRepository
import cl.jalmetra.chile.domain.repository.StudentRepository
import cl.jalmetra.chile.domain.repository.TeacherBeaconRepository

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {
    @Binds abstract fun bindAuth(impl: AuthRepositoryImpl): AuthRepository
    @Binds abstract fun bindCatalogue(impl: CatalogueRepositoryImpl): CatalogueRepository
    @Binds abstract fun bindEnrollment(impl: EnrollmentRepositoryImpl): EnrollmentRepository
    @Binds abstract fun bindStudent(impl: StudentRepositoryImpl): StudentRepository
    @Binds abstract fun bindCertificate(impl: CertificateRepositoryImpl): CertificateRepository
    @Binds abstract fun bindNewsletter(impl: NewsletterRepositoryImpl): NewsletterRepository
    /**
     * Callers reach claim and status only through the TeacherBeaconRepository interface.
     */
    @Binds abstract fun bindTeacherBeacon(impl: TeacherBeaconRepositoryImpl): TeacherBeaconRepository
}

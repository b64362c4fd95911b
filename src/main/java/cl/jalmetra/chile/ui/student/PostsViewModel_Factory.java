/*
 * Constructs PostsViewModel objects for Dagger from a StudentRepository provider and an
 * AttachmentFiles provider. get() takes one value from each and passes them, repository first, to
 * newInstance, which calls the constructor. create() pairs the two providers in a new factory.
 */
package cl.jalmetra.chile.ui.student;

import cl.jalmetra.chile.data.media.AttachmentFiles;
import cl.jalmetra.chile.domain.repository.StudentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PostsViewModel_Factory implements Factory<PostsViewModel> {
  private final Provider<StudentRepository> repositoryProvider;

  private final Provider<AttachmentFiles> attachmentFilesProvider;

  public PostsViewModel_Factory(Provider<StudentRepository> repositoryProvider,
      Provider<AttachmentFiles> attachmentFilesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.attachmentFilesProvider = attachmentFilesProvider;
  }

  @Override
  public PostsViewModel get() {
    // The providers are read on each call, so each get() returns a separate view model.
    return newInstance(repositoryProvider.get(), attachmentFilesProvider.get());
  }

  public static PostsViewModel_Factory create(Provider<StudentRepository> repositoryProvider,
      Provider<AttachmentFiles> attachmentFilesProvider) {
    return new PostsViewModel_Factory(repositoryProvider, attachmentFilesProvider);
  }

  public static PostsViewModel newInstance(StudentRepository repository,
      AttachmentFiles attachmentFiles) {
    return new PostsViewModel(repository, attachmentFiles);
  }
}

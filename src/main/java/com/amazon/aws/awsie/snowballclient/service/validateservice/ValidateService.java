package com.amazon.aws.awsie.snowballclient.service.validateservice;

import com.amazon.aws.awsie.frozen.crypto.ObjectKeyCrypto;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.AuthTag;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.ListChildObjectsRequest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSnowballPathException;
import com.amazon.aws.awsie.snowballclient.request.userservice.ValidateRequest;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.UploadServiceUtils;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;

import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Validate Service responsible for validating the contents of the Snowball service relative to the local manifest
 */
public class ValidateService {
  /**
   * Standard Logger object
   */
  private static final Logger logger = Logger.getLogger(ValidateService.class);

  /** The Validate request being fulfilled */
  private final ValidateRequest request;

  /** Thread responsible for validating the targets passed in */
  private Thread validateThread;

  /** Thread-safe Queue containing all validate targets */
  private LinkedBlockingDeque<ValidateTarget> validateQueue = new LinkedBlockingDeque<>();

  public ValidateService(ValidateRequest validateRequest) {
    this.request = validateRequest;
  }

  /**
   * Validate the targets specified by the user.
   * 
   * @throws InvalidSnowballPathException
   * @throws InterruptedException 
   */
  public void validate() throws InvalidSnowballPathException, InterruptedException {

    try {
      // If no target is passed in, validate all objects in all containers
      if (request.getTargets().isEmpty()) {
        // With no targets, every container in the manifest is validated whole.
        Map<String, String> containerMap = request.getManifest().getContainerMap();

        // For each container, add target with an empty key
        for (Map.Entry<String, String> entry : containerMap.entrySet()) {
          // The map values are passed as container ARNs. An empty key yields a target with no
          // storage object, which accept treats as a bucket.
          validateQueue.add(getValidateTarget(containerMap.get(entry.getKey()), ""));
        }
        
      } else {
        // If there is at least one target, construct a set of candidate container ARNs from
        // the user-provided targets
        for (String target : request.getTargets()) {
          // The container ARN is matched against the manifest's ARNs. A target left without an ARN
          // is reported by accept as a missing bucket.
          String containerARN = SnowballPathAnalyzer.getContainerARN(target, SnowballPathAnalyzer.getContainerName(target),
              request.getManifest().getContainerMap().values());
          validateQueue.add(getValidateTarget(containerARN, SnowballPathAnalyzer.getKey(target)));
        }
      }
    } catch (ValidateException e) {
      // A failing target ends the loop. Targets queued before it are still validated, and later
      // ones are never built.
      request.getObserver().notifyException(e);
    }

    // The worker starts even after a failure, so whatever was queued still runs.
    startWorkerThread(validateQueue);

    // This blocks until the queue is drained, including children queued during the run.
    validateThread.join();
  }

  /**
   * Starts the worker thread that takes targets from the queue and validates them until the queue is empty.
   * 
   * @param validateQueue
   *          queue to retrieve ValidateTarget from
   */
  private void startWorkerThread(LinkedBlockingDeque<ValidateTarget> validateQueue) {
    validateThread = new Thread(() -> {
      try {
        ValidateTarget target;
        // Only this thread takes from the queue, and accept adds children on this same thread
        // before the next size check. So take does not wait, and the loop ends when no work is
        // left.
        while (validateQueue.size() != 0) {
          target = validateQueue.take();
          accept(target);
        }
      } catch (InterruptedException e) {
        logger.error("Thread interrupted while waiting for object definitions to validate", e);
      }
    });
    validateThread.start();
  }

  /**
   * Create a ValidateTarget object out of the given Snowball target
   * 
   * @param containerARN
   *          container ARN specified in the target
   * @param key
   *          key specified in the target
   * @return
   *         the constructed validate target
   * @throws ValidateException
   */
  ValidateTarget getValidateTarget(String containerARN, String key) throws ValidateException {
    ValidateTarget.ValidateTargetBuilder vt = ValidateTarget.builder();
    vt.containerARN(containerARN);

    // If a key was provided, this target is not a container, but an object.
    // based on the key, we have to construct the AuthTag to validate it
    if (!StringUtils.isEmpty(key)) {
      FrostyManifest manifest = request.getManifest();
      String containerId = null;
      StorageObjectDescription sod = null;

      // Looking up the object needs the manifest's container ID. An unknown ARN fails with no
      // target attached, which notifyException prints as "No such Bucket.".
      containerId = manifest.getContainerId(containerARN);

      // If there is no such container in this manifest, fail
      if (containerId == null) {
        throw ValidateException.builder().message("No such bucket. Please check your input and try the above command again.").build();
      }

      // Get details about the object.
      try {
        GetObjectMetadataRequest gomr = new GetObjectMetadataRequest().withBucketId(containerId).withS3Key(key);
        sod = request.getClient().getObjectMetadata(gomr).getObjectDescription();
      } catch (SnowballClientException | SnowballServiceException e) {
        // Unable to fetch object metadata, kill the request and notify the observer that this target is invalid
        sod = new StorageObjectDescription().withBucketId(containerId).withS3Key(key);

        // On metadata failure the target gets a placeholder description holding only bucket and
        // key, so the error can name the object.
        vt.storageObject(sod);
        throw ValidateException.builder().message("Failed to fetch metadata to validate object").target(vt.build()).build();
      }

      // Finally, construct the ValidateTarget
      vt.storageObject(sod);
    }

    // With an empty or null key the target has no storage object and counts as a bucket.
    return vt.build();
  }

  /**
   * Validates a single target taken from the queue.
   *
   * @param target
   *          the validate target to process
   */
  void accept(ValidateTarget target) {
    // Ensure that this is not a target with a bogus container ARN
    if (target.getContainerARN() == null) {
      // This is checked before isBucket, which is also true for a target with a null ARN.
      request.getObserver().notifyException(ValidateException.builder()
          .message("No such bucket. Please check your input and try the above command again.").build());
    } else if (target.isBucket()) {
      // If this is a request to validate an entire bucket
      acceptBucket(target.getContainerARN());
    } else {
      // Otherwise, validate the object in question
      acceptObject(target);
    }

  }

  /**
   * Validate the children of a Bucket
   * 
   * @param containerARN
   *          the container ARN being validated
   */
  void acceptBucket(String containerARN) {
    // An empty key gives a target with no storage object, so its children are listed from the
    // bucket root.
    try {
      // enqueue the children of this target
      enqueueChildObjects(getValidateTarget(containerARN, ""));
    } catch (ValidateException e) {
      // If the target is non-existent, notify the observer
      ValidateTarget vt = ValidateTarget.builder().containerARN(containerARN).build();
      request.getObserver().notifyException(ValidateException.builder().message("Failed to validate bucket " + containerARN).target(vt).build());
    }
  }

  /**
   * Validate the individual object function. If the target is a directory, validate its children, if it's a file, validate the entry
   * 
   * @param target
   *          the validate target to validate
   */
  void acceptObject(ValidateTarget target) {
    // If a target is a directory, enqueue its children
    if (target.isDirectory()) {
      // Children go back on the queue, and subdirectories among them are expanded when the worker
      // reaches them.
      enqueueChildObjects(target);
    } else {
      // Otherwise, this is a file. Do an integrity check on the file

      // Generate a fresh AuthTag for this file
      String at = null;
      try {
        at = calculateFreshAuthTag(target);
      } catch (FrozenEncryptionException e) {
        logger.error("Failed to generate AuthTag for object at " + target, e);
      }

      // In the case where we can't generate an AuthTag for any reason, treat it as invalid
      // i.e. assume the AuthTag is bad and we can't fix it
      boolean fail = false;
      // A missing tag, from no encrypted object key or a failed decryption, counts as a mismatch.
      if (at == null || !at.equals(target.getStorageObject().getAuthTag())) {
        request.getObserver().notifyAuthTagMismatch(target);
        fail = true;
      }

      // If the transencrypted transfer is incomplete, failed
      if (!isTransferComplete(target)) {
        // Both checks always run, so one file can be counted as both invalid and incomplete.
        request.getObserver().notifyIncompleteTransfer(target);
        fail = true;
      }

      // Report a successful validation
      if (!fail) {
        request.getObserver().notifySuccess(target);
      }
    }
  }

  /**
   * Enqueues each child object of the given target in the validate queue
   *
   * @param target
   *          the validate target to enqueue the children of
   */
  void enqueueChildObjects(ValidateTarget target) {
    StorageObjectDescription sod = target.getStorageObject();

    ListChildObjectsRequest lcor = new ListChildObjectsRequest();
    if (sod == null) {
      // A bucket target has no description, so the bucket ID comes from the manifest and an empty
      // key lists from the root.
      lcor.withBucketId(request.getManifest().getContainerId(target.getContainerARN())).withS3Key("");
    } else {
      lcor.withBucketId(sod.getBucketId()).withS3Key(sod.getS3Key());
    }

    try {
      // Each streamed child becomes a target in the same container. Children added before a
      // listing failure stay queued.
      request.getClient().streamChildObjects(lcor, (storageObjectDescription, snowballStreamContext) -> {
        ValidateTarget vt = ValidateTarget.builder().storageObject(storageObjectDescription).containerARN(target.getContainerARN()).build();
        validateQueue.add(vt);
      });
    } catch (SnowballServiceException | SnowballClientException sce) {
      ValidateException ve =
          ValidateException.builder().message("Failed to validate child objects for " + target).target(target).build();
      request.getObserver().notifyException(ve);
    }
  }

  /**
   * Method to calculate a fresh authtag for the given object
   *
   * @param target
   *          the ValidateTarget in question
   * @return the fresh AuthTag, or null if the object has no encrypted object key
   */
  protected String calculateFreshAuthTag(ValidateTarget target) throws FrozenEncryptionException {
    StorageObjectDescription sod = target.getStorageObject();
    String freshTag;

    ObjectKeyCrypto okc = new ObjectKeyCrypto(request.getManifest());
    // Only objects with an encrypted object key get a fresh tag. The others return null, which the
    // caller treats as a mismatch.
    if (sod.getEncryptedObjectKey() != null && !sod.getEncryptedObjectKey().isEmpty()) {
      byte[] objectKey = okc.decryptObjectKey(sod.getBucketKeyId(), sod.getEncryptedObjectKey());

      // The tag is rebuilt from the stored metadata plus the decrypted object key. The caller
      // compares it with the stored tag.
      AuthTag at = AuthTag.builder()
          .bucketId(sod.getBucketId())
          .fileSize(sod.getSizeInBytes().toString())
          .idTag(sod.getIdTag())
          .isFolder(sod.getIsFolder())
          .s3Key(sod.getS3Key())
          .build();
      freshTag = at.generate(objectKey);
      return freshTag;
    }
    return null;
  }

  /**
   * Checks for an incomplete transfer of the object.
   *
   * @param target
   *          the ValidateTarget being validated
   *
   * @return whether the transencrypted transfer is complete or not
   */
  boolean isTransferComplete(ValidateTarget target) {
    Snowball.ObjectTransferState transferState = target.getStorageObject().getObjectTransferState();
    Long sizeInBytes = target.getStorageObject().getSizeInBytes();
    // Multipart objects are checked against their full size instead of the single transfer state.
    if (target.getStorageObject().isMultipart()) {
      return UploadServiceUtils.isMultipartUploadComplete(target.getStorageObject(), sizeInBytes);
    }
    return UploadServiceUtils.isTransferComplete(transferState, sizeInBytes);
  }

  /**
   * Fetch Validate Queue (for testing)
   * 
   * @return the LinkedBlockingDeque<ValidateTarget> object used
   */
  LinkedBlockingDeque<ValidateTarget> getValidateQueue() {
    return validateQueue;
  }
}

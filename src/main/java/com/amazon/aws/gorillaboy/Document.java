/*
 * Holds one document's data in three fields: shared root folder metadata, document metadata and
 * the list of version metadata. The setters store values without checks, so any field may be null.
 * equals is defined as compareTo returning 0, compareTo walks the fields in declared order, and
 * hashCode sums the field hashes, so these three methods must change together when a field is
 * added or removed.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
* Details about a Document.
*/
@Shape
@XmlName("Document")
@XmlNamespace(value = "https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class Document implements Comparable<Document> {
  /**
  * Metadata about the shared root folder for the document.
  */
  private FolderMetadata sharedRootFolderMetadata;
  /**
  * Metadata about the document.
  */
  private DocumentMetadata metadata;
  /**
  * Details for each document version uploaded to the document.
  */
  private List<DocumentVersionMetadata> documentVersions;
  /**
  * Metadata about the shared root folder for the document.
  */
  public FolderMetadata getSharedRootFolderMetadata() {
    return sharedRootFolderMetadata;
  }
  /**
  * Metadata about the shared root folder for the document.
  */
  public void setSharedRootFolderMetadata(FolderMetadata sharedRootFolderMetadata) {
    this.sharedRootFolderMetadata = sharedRootFolderMetadata;
  }
  /**
  * Metadata about the document.
  */
  @Required
  public DocumentMetadata getMetadata() {
    return metadata;
  }
  /**
  * Metadata about the document.
  */
  public void setMetadata(DocumentMetadata metadata) {
    this.metadata = metadata;
  }
  /**
  * Details for each document version uploaded to the document.
  */
  @Required
  public List<DocumentVersionMetadata> getDocumentVersions() {
    return documentVersions;
  }
  /**
  * Details for each document version uploaded to the document.
  */
  public void setDocumentVersions(List<DocumentVersionMetadata> documentVersions) {
    // The caller's list is stored by reference, so later edits to that list change this object's
    // hashCode and comparison results.
    this.documentVersions = documentVersions;
  }
  
  /**
   * Starts at 1 and adds each field's hash, with a null field adding 0, so a document with all
   * fields null hashes to 1. Overflow wraps silently, which does no harm to a hash.
   */
  @Override
  public int hashCode() {
    int hashCode = 1;
    hashCode += getSharedRootFolderMetadata() == null ? 0 : getSharedRootFolderMetadata().hashCode();
    hashCode += getMetadata() == null ? 0 : getMetadata().hashCode();
    hashCode += getDocumentVersions() == null ? 0 : getDocumentVersions().hashCode();
    return hashCode;
  }
  
  /**
   * A null argument or any non-Document gives false through the instanceof test. Equality follows
   * the same per-field rules as compareTo, including its hash fallback.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    return o instanceof Document ? compareTo((Document) o) == 0 : false;
  }
  
  /**
   * Returns at the first field that differs, in the order shared root folder metadata, metadata,
   * document versions. For each field, a value whose runtime class is Comparable decides by its
   * own compareTo. Otherwise, values unequal by equals are ordered by hashCode. The unchecked cast
   * is why the warning is suppressed.
   */
  @Override @SuppressWarnings("unchecked")
  public int compareTo(Document o) {
    // A null argument sorts after this object, so the result is -1 instead of an exception.
    if (o == null) {
      return -1;
    }
    if (o == this) {
      return 0;
    }
    
    Document other = o;
    {
      Object thisSharedRootFolderMetadata = getSharedRootFolderMetadata();
      Object otherSharedRootFolderMetadata = other.getSharedRootFolderMetadata();
      // Reference equality, including both values being null, counts as a tie, so the null checks
      // below only ever see exactly one null. A null value sorts first.
      if (thisSharedRootFolderMetadata != otherSharedRootFolderMetadata) {
        if (thisSharedRootFolderMetadata == null) {
          return -1;
        }
        if (otherSharedRootFolderMetadata == null) {
          return 1;
        }
        if (thisSharedRootFolderMetadata instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisSharedRootFolderMetadata;
          final int result = comparable.compareTo(otherSharedRootFolderMetadata);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisSharedRootFolderMetadata.equals(otherSharedRootFolderMetadata)) {
          // For example, hashes 5 and 9 give -1. If the hashes match even though equals is false,
          // this field counts as a tie and the next field decides.
          final int thisHash = thisSharedRootFolderMetadata.hashCode();
          final int otherHash = otherSharedRootFolderMetadata.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      Object thisMetadata = getMetadata();
      Object otherMetadata = other.getMetadata();
      if (thisMetadata != otherMetadata) {
        if (thisMetadata == null) {
          return -1;
        }
        if (otherMetadata == null) {
          return 1;
        }
        if (thisMetadata instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisMetadata;
          final int result = comparable.compareTo(otherMetadata);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisMetadata.equals(otherMetadata)) {
          final int thisHash = thisMetadata.hashCode();
          final int otherHash = otherMetadata.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    {
      Object thisDocumentVersions = getDocumentVersions();
      Object otherDocumentVersions = other.getDocumentVersions();
      if (thisDocumentVersions != otherDocumentVersions) {
        if (thisDocumentVersions == null) {
          return -1;
        }
        if (otherDocumentVersions == null) {
          return 1;
        }
        if (thisDocumentVersions instanceof Comparable<?>) {
          Comparable<Object> comparable = (Comparable<Object>) thisDocumentVersions;
          final int result = comparable.compareTo(otherDocumentVersions);
          if (result != 0) {
            return result;
          }
        }
        else if (!thisDocumentVersions.equals(otherDocumentVersions)) {
          final int thisHash = thisDocumentVersions.hashCode();
          final int otherHash = otherDocumentVersions.hashCode();
          if (thisHash < otherHash) {
            return -1;
          }
          if (thisHash > otherHash) {
            return 1;
          }
        }
      }
    }
    
    // Reached only when all three fields tie.
    return 0;
  }
}

// Stand-in for the erasure code library's code types (no registry serves it); see README "SDK".
package s3.ec;

/**
 * The erasure codes the factory builds.
 */
public enum ErasureCodeType {
    /** Systematic Reed-Solomon over a Cauchy matrix (the coding is done by hadoop-common's RS raw coder). */
    CAUCHY_REED_SOLOMON64
}

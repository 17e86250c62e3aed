package __;

/**
 * The service model under the name the framework looks for. The model text itself is held once,
 * in com.amazon.aws.gorillaboy.ModelIndexFactory.
 */
public class model_index extends com.amazon.aws.gorillaboy.ModelIndexFactory {
}

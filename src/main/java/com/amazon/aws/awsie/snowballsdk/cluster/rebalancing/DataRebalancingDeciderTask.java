/*
 * Decides which volumes must leave their current nodes and records each move through the volume
 * manager; it copies no data itself. run wraps the work in a named task whose precondition is
 * acquiring a five-minute lease. The work reads all volumes and the current node set once, and
 * builds a node-to-volume-id multimap that skips migration-destination volumelets. It then runs
 * the four rebalancing steps in a fixed order, all sharing that multimap. Each move that is saved
 * is applied to the multimap straight away, so later placements and later steps see the updated
 * counts.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.rebalancing;

import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumeManager;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.concurrent.lease.Lease;
import com.aws.snowball.concurrent.lease.LeaseProvider;
import com.aws.snowball.concurrent.task.RunnableTask;
import com.aws.snowball.concurrent.task.Task;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.aws.snowball.persistence.metadatastorage.model.Volume.Volumelet;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.log4j.Logger;

/**
 * Responsible for making the decision on what Volume(lets) if any need to be rebalanced to other nodes.
 */
@AllArgsConstructor
public class DataRebalancingDeciderTask implements Runnable {

    private static final Logger log = Logger.getLogger(DataRebalancingDeciderTask.class);

    /**
     * Every run asks for a lease under the same fixed task name, so concurrent runs compete for
     * one lease.
     */
    private static final Duration REBALANCING_DECIDER_LEASE_DURATION = Duration.ofMinutes(5);


    /**
     * A node that is only receiving a copy of a volume is not counted as holding it when the
     * multimap is built.
     */
    private static Predicate<Volumelet> notDstVolumePredicate
            = volumelet -> volumelet.getStatus() != Volumelet.VolumeletStatus.MIGRATE_DESTINATION;

    private final VolumeManager volumeManager;
    private final Supplier<Set<String>> nodesSupplier;
    /**
     * Used twice: to find unhealthy source nodes and to filter the candidates for destination
     * nodes.
     */
    private final Function<String, Boolean> nodeHealthProvider;
    private final LeaseProvider leaseProvider;
    private final MetricsClient metricsClient;

    @Override
    public void run() {

        String taskName = "DataRebalancingDeciderTask";

        final Lease lease = leaseProvider.lease(taskName, REBALANCING_DECIDER_LEASE_DURATION);
        // lease::acquire is handed to the task as its precondition rather than called here.
        final Task task = RunnableTask
                .builder()
                .name(taskName)
                .preCondition(lease::acquire)
                .runnable(this::runDelegate)
                .metricsClient(metricsClient)
                .build();
        task.run();

    }

    private void runDelegate() {


        List<Volume> volumes = volumeManager.getAllVolumes();
        Set<String> nodes = nodesSupplier.get();

        Multimap<String, Long> nodeToVolumeMap = nodeToVolumeMap(volumes);
        // Collectors.toMap throws IllegalStateException if two volumes share a volume id.
        Map<Long, Volume> volumeMap = volumes
                .stream()
                .collect(Collectors.toMap(Volume::getVolumeId, Function.identity()));

        // Order matters because every step mutates nodeToVolumeMap. A volume moved off a removed
        // node is already counted on its new node when unhealthy nodes are handled.
        rebalanceForRemovedNodes(nodeToVolumeMap, nodes, volumeMap);

        rebalanceForReplacedNodes(nodeToVolumeMap, nodes, volumeMap);

        rebalanceForUnhealthyNodes(nodeToVolumeMap, nodes, volumeMap);

        rebalanceForUnevenDistribution(nodeToVolumeMap, nodes, volumeMap);

    }

    /**
     * Set difference of nodes that hold volumes minus current cluster nodes; for example keys
     * {A,B,C} and nodes {A,B} leave {C}.
     */
    private void rebalanceForRemovedNodes(Multimap<String, Long> nodeToVolumeMap, Set<String> nodes, Map<Long, Volume> volumeMap) {

        //Nodes that still hold volumes but are no longer part of the cluster.
        final Set<String> removedNodesWithVolume = new HashSet<>(nodeToVolumeMap.keySet());
        removedNodesWithVolume.removeAll(nodes);

        for(String removedNode: removedNodesWithVolume) {
            //Schedule migration decision for all volumes>volumelets on currently removed node.
            scheduleMoveForAllVolumeletsOnSrcNode(nodeToVolumeMap, removedNode, nodes, volumeMap);

        }

    }

    private void rebalanceForReplacedNodes(Multimap<String, Long> nodeToVolumeMap, Set<String> nodes, Map<Long, Volume> volumeMap) {

        //Not implemented yet; nothing is scheduled for replaced nodes.

    }

    private void rebalanceForUnhealthyNodes(Multimap<String, Long> nodeToVolumeMap, Set<String> nodes, Map<Long, Volume> volumeMap) {

        // The health provider is called once per node here and again per node inside
        // eligibleDestinationNodes.
        final Set<String> unhealthyNodes = nodes.stream().filter(node -> !nodeHealthProvider.apply(node)).collect(Collectors.toSet());

        for(String unhealthyNode: unhealthyNodes) {
            //Schedule migration decision for all volumes>volumelets on currently unhealthy node.
            scheduleMoveForAllVolumeletsOnSrcNode(nodeToVolumeMap, unhealthyNode, nodes, volumeMap);

        }

    }

    private void rebalanceForUnevenDistribution(Multimap<String, Long> nodeToVolumeMap, Set<String> nodes, Map<Long, Volume> volumeMap) {

        //Not implemented yet; nothing is scheduled for uneven distribution.

    }


    /**
     * Destinations come only from healthy nodes in allNodes, so a removed or unhealthy source node
     * is never picked. The ids are copied into a list because the loop removes entries from the
     * multimap's live view while iterating.
     */
    private void scheduleMoveForAllVolumeletsOnSrcNode(Multimap<String, Long> nodeToVolumeMap, String srcNode, Set<String> allNodes, Map<Long, Volume> volumeMap) {

        Set<String> eligibleNodes = eligibleDestinationNodes(allNodes);

        List<Long> volumeIds = new ArrayList<>(nodeToVolumeMap.get(srcNode));
        for (Long volumeId : volumeIds) {
            // May be null when no node qualifies; scheduleRebalancing then returns false, and the
            // volume stays counted on the source node.
            String dstNode = getNodeToPlaceVolume(nodeToVolumeMap, eligibleNodes, volumeId);
            RebalancingTask task = new RebalancingTask(volumeMap.get(volumeId), srcNode, dstNode);

            if (scheduleRebalancing(task)) {

                log.info(String.format("Scheduled Volume Rebalancing for volumeId=%d, src=%s, dst=%s", volumeId, srcNode, dstNode));

                // Moving the id in the map makes the next placement in this loop see the new
                // per-node counts.
                nodeToVolumeMap.remove(srcNode, volumeId);
                nodeToVolumeMap.put(dstNode, volumeId);
            }
        }
    }

    /**
     * Picks a node that holds no volumes at all, taken from an unordered set copy. Failing that,
     * it picks the least-loaded available node that does not already hold this volume. Example:
     * available {A,B}, A={1,2}, B={3}, placing volume 3: sorted B(1), A(2); B is skipped because
     * it holds 3, so A is returned.
     */
    private String getNodeToPlaceVolume(Multimap<String, Long> nodeToVolumeMap, Set<String> availableNodes, Long volumeId) {

        //Prefer nodes holding no volumes
        List<String> nodesWithNoVolume = new ArrayList<>(availableNodes);
        // HashMultimap's keySet holds only nodes with at least one volume, so what remains is
        // truly empty nodes.
        nodesWithNoVolume.removeAll(nodeToVolumeMap.keySet());
        if(!nodesWithNoVolume.isEmpty()) {
            return nodesWithNoVolume.get(0);
        }

        //Place on nodes with least amount of volumes
        List<Map.Entry<String, Collection<Long>>> nodeAndVolumes = new ArrayList<>(nodeToVolumeMap.asMap().entrySet());
        nodeAndVolumes.sort((nodeAndVolume1, nodeAndVolume2) -> {
            return nodeAndVolume1.getValue().size() - nodeAndVolume2.getValue().size();
        });

        for(Map.Entry<String, Collection<Long>> nodeAndVolume: nodeAndVolumes) {
            if(availableNodes.contains(nodeAndVolume.getKey()) && !nodeAndVolume.getValue().contains(volumeId)) {
                return nodeAndVolume.getKey();
            }
        }

        // Reached when every available node already holds this volume, or none of them appears in
        // the map.
        return null;

    }

    private Multimap<String, Long> nodeToVolumeMap(List<Volume> volumes) {
        final HashMultimap<String, Long> nodeToVolumeMap = HashMultimap.create();
        // HashMultimap drops duplicate pairs, so two volumelets of one volume on the same node
        // count once for that node.
        volumes.forEach(volume -> {
            Set<Volumelet> vlets = volume.getVolumelets();
            //Volumelets that are migration destinations are not counted.
            vlets.stream().filter(notDstVolumePredicate).forEach(vlet -> {
                nodeToVolumeMap.put(vlet.getNode(), volume.getVolumeId());
            });
        });
        return nodeToVolumeMap;
    }

    private Set<String> eligibleDestinationNodes(Set<String> nodes) {
        return nodes.stream().
                filter(nodeHealthProvider::apply).
                collect(Collectors.toSet());
    }

    private boolean scheduleRebalancing(RebalancingTask task) {
        boolean result = false;

        // A null destination skips the save. Otherwise the saved result decides whether the caller
        // updates its multimap.
        if(task.dst() != null) {
            result = volumeManager.saveRebalancingDetails(task.volume().getVolumeId(), task.src(), task.dst());
        }

        return result;
    }
}

package query;

/** Criteria for the spam store; it has no restriction, so every spam entry matches. */
public class SpamQuery {
}

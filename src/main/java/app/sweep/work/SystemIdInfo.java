/*
 * Immutable value holding a work spec id, its generation and a system id, compared and hashed on
 * all three fields.
 */
package app.sweep.work;

import b5.Intrinsics;

/**
 * Two instances are equal only when id, generation and system id all match, so the same spec with
 * another generation is a different value.
 */
public final class SystemIdInfo {
   public final String workSpecId;
   public final int generation;
   public final int systemId;

   /**
    * A null workSpecId is rejected up front, which lets hashCode call workSpecId.hashCode without
    * a null check.
    */
   public SystemIdInfo(String workSpecId, int generation, int systemId) {
      Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
      this.workSpecId = workSpecId;
      this.generation = generation;
      this.systemId = systemId;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SystemIdInfo)) {
         return false;
      } else {
         SystemIdInfo info = (SystemIdInfo)other;
         if (!Intrinsics.areEqual(this.workSpecId, info.workSpecId)) {
            return false;
         } else if (this.generation != info.generation) {
            return false;
         } else {
            return this.systemId == info.systemId;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Combines the fields with multiplier 31 in declaration order, using the same fields as
      // equals.
      return (this.workSpecId.hashCode() * 31 + this.generation) * 31 + this.systemId;
   }

   @Override
   public final String toString() {
      return "SystemIdInfo(workSpecId=" + this.workSpecId + ", generation=" + this.generation + ", systemId=" + this.systemId + ')';
   }
}

/*
 * Declares the operations for creating, converting, cloning, filtering, merging and scoring single
 * and multiple LotoFoot grids, with no implementation here. Most methods take a grid array
 * together with a separate int count argument. Several longer operations also take a
 * ProgressListener. LotoFootGridFactoryHelper holds one shared instance of this type.
 */
package com.qualaza.lib.business.model.lotofoot;

import com.qualaza.lib.business.logic.ProgressListener;
import com.qualaza.lib.business.logic.ReductorCoreEngine;
import com.qualaza.lib.business.model.Filter;

public interface LotoFootGridFactory {

    public MultipleLotoFootGrid[] CreateMultipleGrids(int nbOfGrids);

    /**
     * Three overloads share this name. One takes a single grid, one takes an array with a count,
     * and one takes plain treble and double counts and needs no grid object.
     */
    public int ComputeNbSingleGrids(MultipleLotoFootGrid multipleGrid);

    public int ComputeNbSingleGrids(MultipleLotoFootGrid[] multipleGrids, int nbOfGrids);

    public int ComputeNbSingleGrids(int nbTreble, int nbDouble);

    /**
     * Both clone methods take an array and a nbOfSecondaryGrids count. Each returns an array of
     * the same element type as its input.
     */
    public SingleLotoFootGrid[] CloneSingleGrids(SingleLotoFootGrid[] singleGrid, int nbOfSecondaryGrids);

    public MultipleLotoFootGrid[] CloneMultipleGrids(MultipleLotoFootGrid[] multipleGrid, int nbOfSecondaryGrids);

    public MultipleLotoFootGrid CreateMultipleGridFormSingleGrids(SingleLotoFootGrid[] singleGrids, int nbOfSingleGrids);

    public MultipleLotoFootGrid CreateMultipleGridFromMultipleGrids(MultipleLotoFootGrid[] multipleGrids, int nbOfMultipleGrids);

    public MultipleLotoFootGrid[] CreateMultipleGridsFromSingleGrids(SingleLotoFootGrid[] singleGrids, int nbOfSingleGrids);

    /**
     * The source range is given by start and end indices into multipleGrids rather than by a
     * count.
     */
    public SingleLotoFootGrid[] CreateSingleGridsFromMultipleGrids(MultipleLotoFootGrid[] multipleGrids, int startMultipleIndex, int endMultipleIndex);

    public SingleLotoFootGrid CreateSingleGridFromMultipleGrid(MultipleLotoFootGrid multipleGrid);

    public SingleLotoFootGrid[] CreateSingleGridsFromMultipleGrid(MultipleLotoFootGrid multipleGrid, int nbOfSingleGrids, ProgressListener progressListener);

    public SingleLotoFootGrid[] CreateSingleGridsFromMultiplePercentageGrid(MultipleLotoFootGrid multipleGrid, int nbOfSingleGrids);

    /**
     * The longer overload below adds a maxSubGrids bound. Both overloads take sizeOfSubSet and a
     * ProgressListener.
     */
    public MultipleLotoFootGrid[] CreateRecomposedMultipleGridsFromSingleGrids(SingleLotoFootGrid[] singleGrids, int nbOfSingleGrids, int sizeOfSubSet, ProgressListener progressListener);

    public MultipleLotoFootGrid[] CreateRecomposedMultipleGridsFromSingleGrids(SingleLotoFootGrid[] singleGrids, int nbOfSingleGrids, int sizeOfSubSet,
                                                                               ProgressListener progressListener, int maxSubGrids);

    /**
     * Each input array comes with its own count, and percentageOfDuplication is passed as an int.
     */
    public SingleLotoFootGrid[] MergeSingleGridsArrays(SingleLotoFootGrid[] firstSingleGrids, int nbOfFirstSingleGrids,
                                                       SingleLotoFootGrid[] secondSingleGrids, int nbOfSecondSingleGrids,
                                                       int percentageOfDuplication);

    /**
     * Returns only an int count of the grids that pass the filters, not the grids themselves. The
     * overload below also takes a SingleLotoFootGridCallback.
     */
    public int GetNbFilteredSingleGrids(SingleLotoFootGrid[] singleGrids, int nbOfSingleGrids,
                                        Filter[] filters, int nbOfFilters,
                                        ProgressListener progressListener);

    public int GetNbFilteredSingleGrids(SingleLotoFootGrid[] singleGrids, int nbOfSingleGrids,
                                        Filter[] filters, int nbOfFilters,
                                        ProgressListener progressListener, SingleLotoFootGridCallback singleLotoFootGridCallback);

    /**
     * Unlike the counting methods, this one returns the filtered grids and takes an extra int
     * option.
     */
    public SingleLotoFootGrid[] CreateFilteredSingleGrids(SingleLotoFootGrid[] singleGrids, int nbOfSingleGrids,
                                                          Filter[] filters, int nbOfFilters, int option,
                                                          ProgressListener progressListener);

    /**
     * A nbOfLines value is passed alongside the grid count.
     */
    public SingleLotoFootGrid[] RemoveDuplicatedSingleGrids(SingleLotoFootGrid[] singleGrids, int nbOfSingleGrids, int nbOfLines);

    public LotoFootGridPercentage CreateMultipleGridsStats(MultipleLotoFootGrid[] multipleGrids, int nbOfMultipleGrids);

    public LotoFootGridPercentage CreateSingleGridsStats(SingleLotoFootGrid[] singleGrids, int nbOfSingleGrids);

    /**
     * Both winning computations return a double. Each takes a MultipleLotoFootGrid as the result
     * grid and a double array of odds.
     */
    public double ComputeWinningSingleGrid(SingleLotoFootGrid singleGrid, MultipleLotoFootGrid resultGrid, double[] odds);

    public double ComputeWinningMultipleGrid(MultipleLotoFootGrid multipleGrid, MultipleLotoFootGrid resultGrid, double[] odds);

    public void ObfuscateTwoSingleGrids(SingleLotoFootGrid singleGrid, SingleLotoFootGrid anotherSingleGrid);

    public void ObfuscateTwoMultipleGrids(MultipleLotoFootGrid multipleGrid, MultipleLotoFootGrid anotherMultipleGrid);

    /**
     * Both conversions return void and take a caller-supplied target grid as their second
     * argument.
     */
    public void ConvertSingleGridToMultipleGrid(SingleLotoFootGrid singleGrid, MultipleLotoFootGrid multipleGrid);

    public void ConvertMultipleGridToSingleGrid(MultipleLotoFootGrid multipleGrid, SingleLotoFootGrid singleGrid);

    /**
     * Takes a ReductorCoreEngine plus two int parameters, paramNb and paramValue.
     */
    public SingleLotoFootGrid[] CreateReducedSingleGrids(ReductorCoreEngine reductor, int paramNb, int paramValue);
}

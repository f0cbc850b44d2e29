package com.qualaza.lib.business.logic.lotofoot;

import com.qualaza.lib.business.model.lotofoot.MultipleLotoFootGrid;
import com.qualaza.lib.business.model.lotofoot.SingleLotoFootGrid;
import com.qualaza.lib.data.Archive;

import java.io.IOException;

/**
 * A result of 0, 0 from GetNbReducedGrid means the system is unknown, and callers must handle it.
 */
public interface ReducedSystemManager
{
    //
    // Cette fonction prend un systeme multiple, créer un systeme équivalent
    // avec uniquement des 2 et 3 puis cherche la réduction. Elle retourne
    // le tableau correspondant.
    //
    public MultipleLotoFootGrid[] CreateReducedMultipleGrids(int systemType, MultipleLotoFootGrid pGrid, int nbWrong) throws IOException;

    //
    // Cette fonction prend un systeme multiple, créer un systeme équivalent
    // avec uniquement des 2 et 3 puis cherche la réduction. Elle retourne
    // le tableau correspondant.
    //
    public SingleLotoFootGrid[] CreateReducedSingleGrids(MultipleLotoFootGrid pGrid, int nbWrong) throws IOException;

    //
    // Cette fonction regarde dans le multiple grid dans quel systeme
    // te ramener (précedent ou definitif). Elle retourne un objet :
    // ReducedGridInfo (nbReductorGrid / nbRealGrids).
    // Elle se positionne à la bonne place dans la réduction.
    // 0, 0 => le système spécifié est inconnu!
    //
    public ReducedGridInfo GetNbReducedGrid(int systemType, int nbWrong, int nbTreble, int nbDouble);
    
    //
    // Retourne le systeme de réduction.
    //
    public ReducedSystem GetReducedSystem(int nbWrong, int nbTreble, int nbDouble);
    /**
     * Same lookup with an extra flag. The three-argument form takes no flag.
     */
    public ReducedSystem GetReducedSystem(int nbWrong, int nbTreble, int nbDouble, boolean allowNotAllowedDimension);

    //
    // Initialise le systeme de réduction étendu.
    //
    public int InitializeExtendedReducedSystem();
    
    //
    // Enregistre les informations sur les systemes de réduction.
    //
    public void Serialize(Archive ar) throws IOException;

    //
    // Spécifie le fichier dans ressource contenant ses systemes de réductions.
    //
    boolean SetSystemResourceName(String systemResourceName) throws IOException;
}
